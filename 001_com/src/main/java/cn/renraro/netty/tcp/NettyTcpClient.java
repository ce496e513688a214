/*
 * Builds a Netty TCP client from settings gathered through chained setters and applied when
 * start() builds the pipeline. The connection's pipeline holds an IdleStateHandler, a codec that
 * NettyKit picks from the encode type, and a NettyTcpMsgHandler that counts idle events and closes
 * the channel once the count reaches its limit. start() blocks only until the connect attempt
 * completes, and close() shuts the event loop group down.
 */
package cn.renraro.netty.tcp;

import cn.renraro.netty.ITcpMsgHandler;
import cn.renraro.netty.common.NettyEncodeType;
import cn.renraro.netty.common.NettyKit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于netty的tcp客户端
 * <p>
 * 提供心跳等功能封装
 * 心跳检测: <br />
 * 1、长时间无读或写操作，则发送心跳包<br />
 * 2、发送心跳包后超过指定次数仍然没有成功连接上服务端，则干掉连接
 */
public class NettyTcpClient {
	private static final Logger log = LoggerFactory.getLogger(NettyTcpServer.class);

	/**
	 * Created by start() together with bootstrap; close() uses both, so start() must have run
	 * first.
	 */
	private EventLoopGroup eventLoopGroup;

	private Bootstrap bootstrap;

	private String host;

	private int port;

	/** 消息处理回调接口 */
	private ITcpMsgHandler msgHandler;

	/** 读操作超时时间 */
	private int readerIdleTimeSeconds = 0;

	/** 写操作超时时间 */
	private int writerIdleTimeSeconds = 0;

	/** 读或者写操作都超时的时间 */
	private int allIdleTimeSeconds = 0;

	/** 发送多少次心跳包如果没有收到响应，则干掉连接 */
	private int maxUnconnectNum = 0;

	/** 编解码方式，默认传递对象 */
	private NettyEncodeType nettyEncodeType = NettyEncodeType.Object;

	/**
	 * 构造器
	 * 
	 * @param host
	 * @param port
	 * @throws InterruptedException
	 */
	public NettyTcpClient(String host, int port) throws InterruptedException {
		this.host = host;
		this.port = port;
	}

	/**
	 * 1、长时间无读或写操作，则发送心跳包<br />
	 * 2、发送心跳包后超过指定次数仍然没有成功连接上服务端，则干掉连接
	 * 
	 * @param readerIdleTimeSeconds 读操作超时时间
	 * @param writerIdleTimeSeconds 写操作超时时间
	 * @param allIdleTimeSeconds    读或者写操作都超时的时间
	 * @return
	 */
	public NettyTcpClient setIdleTime(int readerIdleTimeSeconds, int writerIdleTimeSeconds, int allIdleTimeSeconds) {
		// Values are seconds passed unchanged to IdleStateHandler, where 0 turns that kind of idle
		// event off; with the all-zero defaults no idle events fire, so no pings are sent and the
		// connection is never closed for idleness.
		this.readerIdleTimeSeconds = readerIdleTimeSeconds;
		this.writerIdleTimeSeconds = writerIdleTimeSeconds;
		this.allIdleTimeSeconds = allIdleTimeSeconds;
		return this;
	}

	/**
	 * 消息处理回调接口
	 * 
	 * @param msgHandler
	 * @return
	 */
	public NettyTcpClient setMsgHander(ITcpMsgHandler msgHandler) {
		this.msgHandler = msgHandler;
		return this;
	}

	/**
	 * 发送多少次心跳包如果没有收到响应，则干掉连接
	 * 
	 * @param maxUnconnectNum
	 * @return
	 */
	public NettyTcpClient setMaxUnconnectNum(int maxUnconnectNum) {
		// A value of 0 means unset and becomes 5 inside NettyTcpMsgHandler.
		this.maxUnconnectNum = maxUnconnectNum;
		return this;
	}

	/**
	 * 编解码方式
	 * 
	 * @param nettyEncodeType
	 * @return
	 */
	public NettyTcpClient setNettyEncodeType(NettyEncodeType nettyEncodeType) {
		this.nettyEncodeType = nettyEncodeType;
		return this;
	}

	/**
	 * 启动客户端并连接服务端
	 */
	public void start() {
		try {
			eventLoopGroup = new NioEventLoopGroup();

			this.bootstrap = new Bootstrap();
			this.bootstrap.channel(NioSocketChannel.class).option(ChannelOption.SO_KEEPALIVE, true).group(eventLoopGroup)
					.remoteAddress(this.host, this.port);

			// The initializer reads the fields when the channel is set up during connect, so
			// setters must be called before start().
			this.bootstrap.handler(new ChannelInitializer<SocketChannel>() {
				protected void initChannel(SocketChannel socketChannel) throws Exception {
					ChannelPipeline pipeline = socketChannel.pipeline();
					// 空闲检测
					pipeline.addLast(new IdleStateHandler(readerIdleTimeSeconds, writerIdleTimeSeconds, allIdleTimeSeconds));

					// 编解码
					NettyKit.setNettyEncodeType(pipeline, nettyEncodeType);
					// Added after the idle handler and the codec, so it sees decoded messages and
					// the IdleStateEvents fired before it; its idle count lives in this instance.
					pipeline.addLast(new NettyTcpMsgHandler(maxUnconnectNum, msgHandler));
				}
			});

			// sync() blocks until the connect attempt ends and rethrows any failure, which the
			// catch wraps in a RuntimeException; on success start() returns while the event loop
			// keeps the connection running.
			ChannelFuture future = this.bootstrap.connect(this.host, this.port).sync();
			if (future.isSuccess()) {
				log.info("connect server success---------");
				System.out.println("connect server success---------");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void close() {
		this.bootstrap.clone();
		// Returns at once; the group finishes pending work and closes its channel in the
		// background.
		this.eventLoopGroup.shutdownGracefully();
	}

	public static void main(String[] args) throws InterruptedException, IOException {
		// Example settings: every 10 s without a write sends a ping and adds 1, every 20 s without
		// a read adds 2, and once the count reaches 5 the next idle event closes the connection
		// unless receive() has reset it.
		new NettyTcpClient("localhost", 9999).setIdleTime(20, 10, 0).setNettyEncodeType(NettyEncodeType.Object).setMaxUnconnectNum(5)
				.setMsgHander(new ITcpMsgHandler() {
					private String channelId;

					private int msgCount = 0;

					@Override
					public void active(String channelId) {
						this.channelId = channelId;
						System.out.println(channelId);
					}

					@Override
					public boolean receive(Object bytes) {
						// Returns true only on every third message, so only that message resets
						// the handler's idle count.
						System.out.println("客户端接收到的数据为：" + bytes + ",时间为：" + new Date());
						
						// 返回true则重置连续未响应次数
						msgCount ++;
						if(msgCount == 3) {
							msgCount = 0;
							return true;
						} else {
							return false;
						}
					}

					@Override
					public void ping() {
						// Uses the id saved by active(), which is still null if a ping comes
						// before activation.
						NettyKit.send(this.channelId, "ping");
					}

					@Override
					public boolean check(Object msg) {
						return true;
					}

					@Override
					public void caught(Throwable cause) {

					}

					@Override
					public void inactive() {

					}
				}).start();

		while (true) {

		}
	}
}
