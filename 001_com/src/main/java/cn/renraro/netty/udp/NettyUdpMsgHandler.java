/*
 * Bridges Netty datagram events to an IUdpMsgHandler, skipping every callback when that handler is
 * null. Activation hands the channel over, and inactivation removes it from NettyKit. Each packet
 * registers its channel in NettyKit under its short id and copies the payload into a byte array.
 * It then reports the sender's host and port, and passes the bytes to receive and the raw packet
 * to channelRead only if check accepts them.
 */
package cn.renraro.netty.udp;

import cn.renraro.netty.IUdpMsgHandler;
import cn.renraro.netty.common.NettyKit;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyUdpMsgHandler extends
		SimpleChannelInboundHandler<DatagramPacket> {

	private final static Logger log = LoggerFactory
			.getLogger(NettyUdpMsgHandler.class);
	private IUdpMsgHandler msgHandler;

	public NettyUdpMsgHandler(IUdpMsgHandler msgHandler) {
		this.msgHandler = msgHandler;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		if (msgHandler != null)
			msgHandler.active(ctx.channel());
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		log.info("in channelInactive.");
		NettyKit.remove(ctx.channel());
		if (msgHandler != null)
			msgHandler.inactive();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
			throws Exception {
		log.error("in here has an error:" + cause.getMessage());
		if (msgHandler != null)
			msgHandler.caught(cause);
		super.exceptionCaught(ctx, cause);
	}

	/**
	 * 获取消息内容
	 *
	 */
	@Override
	protected void channelRead0(ChannelHandlerContext ctx,
			DatagramPacket packet) throws Exception {
		String channelId = ctx.channel().id().asShortText();
		NettyKit.add(channelId, ctx.channel());
		// 由于Datagram传输，并非TCP传输，所以获取到的字节数据为content
		ByteBuf buf = packet.copy().content();
		byte[] req = new byte[buf.readableBytes()];
		buf.readBytes(req);
		buf.release();
		if (msgHandler != null) {
			msgHandler.sender(packet.sender().getAddress().getHostAddress(), packet.sender().getPort());
			// sender runs before check, so the address is recorded even for rejected payloads.
			if(!msgHandler.check(req))  return;
			msgHandler.receive(req);
			msgHandler.channelRead(ctx, packet);
		}
	}

}
