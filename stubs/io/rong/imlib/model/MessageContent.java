// Stand-in for the RongCloud IM service (a chat and sign-in service, not served here).
package io.rong.imlib.model;

public abstract class MessageContent {

    /** The message's content as the service stores it (JSON). */
    public abstract byte[] encode();
}
