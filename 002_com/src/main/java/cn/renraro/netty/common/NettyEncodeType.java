/*
 * Lists the codec choices; Default matches no switch case, so installs nothing.
 */
package cn.renraro.netty.common;

public enum NettyEncodeType {

    Default,
    Object,
    ByteArray,
    String

}
