// Stand-in for the Tillusory beauty SDK (TiSDK: a face-tracking renderer with native code and an
// online licence, not served).
package cn.tillusory.sdk.bean;

public enum TiFilterEnum {
    NO_FILTER, WARM_FILTER, COOL_FILTER, FILM_FILTER, MONO_FILTER
}
