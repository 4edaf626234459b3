// Stand-in for the RongCloud IM service (a chat and sign-in service, not served here).
// A message's receive and send states.
package io.rong.imlib.model;

public class Message {

    public static class ReceivedStatus {
        public static final int READ = 1;
        public static final int LISTENED = 2;

        private final int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
