// Stand-in for the Tillusory beauty SDK (TiSDK: a face-tracking renderer with native code and an
// online licence, not served).
package cn.tillusory.sdk.bean;

public enum TiDistortionEnum {
    NO_DISTORTION, BIG_HEAD_DISTORTION, PEAR_FACE_DISTORTION, SLIM_FACE_DISTORTION
}
