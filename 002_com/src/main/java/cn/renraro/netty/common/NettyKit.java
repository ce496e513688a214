/*
 * Keeps one static registry of channels keyed by string id, sends messages through them, and
 * installs codecs on a pipeline. Channels enter by add and leave by remove. The send methods look
 * channels up, block until the write completes, and skip unknown ids.
 */
package cn.renraro.netty.common;

import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.bytes.ByteArrayDecoder;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.codec.serialization.ClassResolver;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NettyKit {

    /**
     * Shared across threads; the concurrent map lets remove delete entries while iterating without
     * ConcurrentModificationException.
     */
    private static Map<String,Channel> map = new ConcurrentHashMap<>();

    /** 从网络解码对象时只加载java.lang和java.util中的类型(及其数组)，其它类拒绝 */
    private static final ClassResolver JDK_TYPES = new ClassResolver() {
        @Override
        public Class<?> resolve(String className) throws ClassNotFoundException {
            // Example: [Ljava.lang.String; and java.util.HashMap pass, but
            // java.util.concurrent.ConcurrentHashMap fails because the class part allows no dots.
            if (!className.matches("\\[*(L?java\\.(lang|util)\\.[\\w$]+;?|[ZBCSIJFD])")) {
                throw new SecurityException("netty object decoder refuses class " + className);
            }
            return ClassResolvers.cacheDisabled(null).resolve(className);
        }
    };

    public static void add(String channelId, Channel channel){
        // The first channel registered for an id wins; later adds with the same id are ignored.
        if(!map.containsKey(channelId)) {
            map.put(channelId, channel);
        }
    }

    public static Channel get(String channelId){
        return map.get(channelId);
    }

    public static void remove(Channel channel){
        // Compares by identity and removes every id mapped to this channel, not just the first.
        for(Map.Entry<String, Channel> entry : map.entrySet()){
            if(entry.getValue() == channel){
                map.remove(entry.getKey());
            }
        }
    }

    public static void send(String channelId, Object msg){
        Channel channel = map.get(channelId);
        try {
            if(channel != null) {
                channel.writeAndFlush(msg).sync();
            }
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, keeping only the message, not the cause.
            throw new RuntimeException("netty send msg error:" + e.getMessage());
        }
    }

    public static void sendUdpMsg(String channelId, String host, int port, String msg){
        Channel channel = map.get(channelId);
        sendUdpMsg(channel, host, port, msg);
    }

    public static void sendUdpMsg(Channel channel, String host, int port, String msg){
        try {
            if(channel != null) {
                // Encodes the text as UTF-8 into a new buffer and addresses it to host:port, so
                // the channel must accept DatagramPacket writes.
                channel.writeAndFlush(new DatagramPacket(
                        Unpooled.copiedBuffer(msg, CharsetUtil.UTF_8), new InetSocketAddress(host, port))).sync();
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("netty send msg error:" + e.getMessage());
        }
    }

    public static void setNettyEncodeType(ChannelPipeline p, NettyEncodeType nettyEncodeType){

        // Appends at the pipeline tail, so handlers added earlier see undecoded data; Default
        // matches no case and adds nothing.
        switch (nettyEncodeType){
            case Object:
                p.addLast(new ObjectEncoder()); //编解码器
                p.addLast(new ObjectDecoder(JDK_TYPES));
                break;
            case ByteArray:
                p.addLast(new ByteArrayDecoder());
                p.addLast(new ByteArrayEncoder()); //编解码器
                break;
            case String:
                p.addLast(new StringDecoder());
                p.addLast(new StringEncoder());
                break;
        }

    }

}
