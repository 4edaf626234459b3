// Stand-in for the Tillusory beauty SDK (TiSDK: a face-tracking renderer with native code and an
// online licence, not served).
package cn.tillusory.sdk.bean;

public enum TiRockEnum {
    NO_ROCK, SHAKE_ROCK, FLASH_ROCK, GHOST_ROCK
}
