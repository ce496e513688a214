/*
 * Runs a UDP server on one port with Netty. start() builds an NIO event loop group and a datagram
 * bootstrap, then installs a pipeline: NettyKit first adds handlers for the chosen encode type,
 * and then a NettyUdpMsgHandler wrapping the user's IUdpMsgHandler is appended. It then binds and
 * blocks the calling thread until the channel closes. Both setters must be called before start(),
 * because initChannel reads the fields when the channel registers at bind time. close() always
 * runs from start's finally, whether the channel closes normally or startup fails.
 */
package cn.renraro.netty.udp;

import cn.renraro.netty.IUdpMsgHandler;
import cn.renraro.netty.common.NettyEncodeType;
import cn.renraro.netty.common.NettyKit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.util.concurrent.GlobalEventExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyUdpServer {
    private static final Logger log = LoggerFactory.getLogger(NettyUdpServer.class);
	private NioEventLoopGroup group;
    private Bootstrap bootstrap;
    private ChannelGroup allChannels = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private IUdpMsgHandler msgHandler;
    private Channel channel;
    private int port;//绑定监听端口
    /**
     * Stays ByteArray unless setNettyEncodeType is called before start().
     */
    private NettyEncodeType nettyEncodeType = NettyEncodeType.ByteArray;

    public NettyUdpServer(int port) {
        this.port = port;
    }

    /**
     * Returns this so configuration calls can chain into start(), as main does.
     */
    public NettyUdpServer setMsgHander(IUdpMsgHandler msgHandler) {
    	this.msgHandler = msgHandler;
    	return this;
    }
    
	public NettyUdpServer setNettyEncodeType(NettyEncodeType nettyEncodeType){
		this.nettyEncodeType = nettyEncodeType ;
		return this;
	}

    /**
     * Does not return while the server is up; any failure, including an interrupt while waiting,
     * is rethrown wrapped in a RuntimeException after close() has run.
     */
    public void start() {
        try {
            group = new NioEventLoopGroup();
            bootstrap = new Bootstrap();
            // SO_BROADCAST lets the datagram socket send to broadcast addresses.
            bootstrap.group(group).channel(NioDatagramChannel.class)
            	.option(ChannelOption.SO_BROADCAST, true)
                .option(ChannelOption.SO_BACKLOG, 1024)
                .option(ChannelOption.SO_KEEPALIVE, true )
                .handler(
                	new ChannelInitializer<NioDatagramChannel>() {
                		// Runs once, for the single datagram channel, when bind registers it;
                		// handlers NettyKit adds sit ahead of the message handler because that one
                		// is appended afterwards with addLast.
                		@Override
                		public void initChannel(NioDatagramChannel ch) throws Exception {
                			ChannelPipeline pipeline = ch.pipeline();
                			NettyKit.setNettyEncodeType(pipeline, nettyEncodeType);
                			pipeline.addLast(new NettyUdpMsgHandler(msgHandler));
                		}
                	}
                );
            // sync() rethrows the bind failure's cause, for example when the port is already
            // taken, so it lands in the catch below.
            ChannelFuture f = bootstrap.bind(port).sync();
            //bootstrap.bind(port) 绑定监听端口 sync():阻塞等待直到bind成功
            if(f.isSuccess()) {
            	log.info("server start---------------");
            	System.out.println("server start---------");
            	channel = f.channel();
            	// Parks here until the channel is closed from elsewhere; only then does the
            	// finally block release resources.
            	channel.closeFuture().await();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            close();
        }
    }

    /**
     * shutdownGracefully only starts the shutdown and is not awaited, so close() can return before
     * the event loop threads have stopped.
     */
    public void close() {
        log.info("server close---------------");
        allChannels.close().awaitUninterruptibly();
        if(bootstrap!=null){ 
        	bootstrap.clone();
        }
        if (group != null) {
        	group.shutdownGracefully();
        }
    }

    /**
     * Demo: listens on port 9999 and prints each received message with its channel and remote
     * address.
     */
    public static void main(String[] args) throws InterruptedException {
        new NettyUdpServer(9999).setMsgHander(new IUdpMsgHandler() {
			@Override
			public void channelRead(ChannelHandlerContext ctx, Object obj) {
				System.out.println("server receive msg=>"+obj);
				System.out.println(ctx.channel());
				System.out.println(ctx.channel().remoteAddress());
			}
		}).start();// udp服务端，服务端就不指定ip了
        
    }
}
