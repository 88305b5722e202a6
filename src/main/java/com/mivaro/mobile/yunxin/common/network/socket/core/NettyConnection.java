/*
 * Manages one client TCP connection built on Netty. A Bootstrap and its worker group are set up by
 * init, and connect starts an asynchronous attempt whose listener either records the channel or
 * falls back to another address. Inbound bytes pass through length-prefix framing and Gson packet
 * codecs to the inner handler, which forwards packets to the single registered listener and turns
 * channel events into Status changes. The status field is written both by event-loop callbacks and
 * by callers, and observers are told only through setStatus when the value really changes.
 */
package com.mivaro.mobile.yunxin.common.network.socket.core;

import java.util.Map;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.KeyValueEntity;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.socket.StatusEventDispatcher;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.PacketDecoder;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.PacketEncoder;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;
import com.mivaro.mobile.yunxin.common.service.im.socket.listener.PacketInListener;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

public class NettyConnection {

    private static final String TAG = "NettyConnection";

    private static final int DEFAULT_WORKER_THREADS = 4;

    /**
     * Milliseconds passed to CONNECT_TIMEOUT_MILLIS, so an attempt fails after 10 seconds without
     * a connection.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10000;

    private Bootstrap bootstrap = null;
    /**
     * Future of the latest connect attempt, kept so close can cancel an attempt that is still
     * pending.
     */
    private ChannelFuture channelFuture;
    /**
     * Assigned only when an attempt succeeds; send and isActive check that it is open and active
     * before using it.
     */
    private Channel channel;
    private PacketInListener listener;
    private Status status = Status.INITIALIZED;

    private NioEventLoopGroup workerGroup;
    /**
     * Address of the most recent successful connect, tried first by failover before asking for a
     * backup address.
     */
    private KeyValueEntity<String, Integer> lastSuccessHostAddress = null;

    /**
     * Last handler in the pipeline: maps channel lifecycle and idle events to Status and hands
     * decoded packets to the listener.
     */
    public class PacketInBoundHandler extends ChannelInboundHandlerAdapter {

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            SuningLog.i(TAG, "Channel connect success");
            // isConnected depends on this ESTABLISHED value, so it turns true only after the TCP
            // handshake completes.
            setStatus(Status.ESTABLISHED, true);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            SuningLog.e(TAG, "Channel closed");
            setStatus(Status.CLOSED, true);
            ctx.close();
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            SuningLog.i(TAG, "Channel read new message");
            // Only Packet objects are forwarded, and the unchecked cast takes the payload to be a
            // map; any other object is logged and dropped.
            if (msg instanceof Packet<?>) {
                @SuppressWarnings("unchecked")
                Packet<Map<String, ?>> packet = (Packet<Map<String, ?>>) msg;
                // With no listener registered the packet is discarded and not buffered.
                if (listener != null) {
                    listener.onPacket(packet);
                } else {
                    SuningLog.w(TAG, "Channel read new message but the listener is null");
                }
            } else {
                SuningLog.w(TAG, "Channel read new message but the format not right");
            }
        }

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
            // Events come from the IdleStateHandler below, so 120 seconds without a read or a
            // write reports IDLE; the channel itself stays open here.
            if (IdleStateEvent.class.isAssignableFrom(evt.getClass())) {
                IdleStateEvent e = (IdleStateEvent) evt;
                if (IdleState.READER_IDLE == e.state() || IdleState.WRITER_IDLE == e.state()) {
                    SuningLog.w(TAG, "Channel change to idel state");
                    setStatus(Status.IDLE, true);
                }
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
            SuningLog.e(TAG, "Channel happend exception : " + cause);
            // Closing the channel after an error lets channelInactive run if it was active, which
            // then moves the status from EXCEPTION to CLOSED.
            setStatus(Status.EXCEPTION, true);
            ctx.close();
            if (YXBaseChatService.getInstance() != null) {
                Context context = YXBaseChatService.getInstance().getThat();
                if (cause != null) {
                    String message = cause.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        // Null or empty messages, and messages starting with this text, are not
                        // sent to the statistics log.
                        if (!message.startsWith("Software caused connection abort")) {
                            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "21005"), "连接异常:关闭错误,exceptionCaught:" + message);
                        }
                    }
                }
            }
        }
    }

    public NettyConnection() {
        init();
    }

    public void init() {
        try {
            SuningLog.i(TAG, "_fun#init");
            // Every call builds a new Bootstrap, so options added earlier through addOption are
            // dropped.
            bootstrap = new Bootstrap();
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, DEFAULT_CONNECT_TIMEOUT);
            // TCP_NODELAY sends small packets at once instead of batching them; SO_KEEPALIVE turns
            // on operating-system keepalive probes.
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            if (workerGroup != null) {
                // The previous worker group is shut down before a new one is created, so calling
                // init again leaves no stale event-loop threads behind.
                workerGroup.shutdownGracefully();
            }
            workerGroup = new NioEventLoopGroup(DEFAULT_WORKER_THREADS);
            bootstrap.group(workerGroup).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
                @Override
                protected void initChannel(Channel ch) throws Exception {
                    ChannelPipeline pipeline = ch.pipeline();
                    // Reads a 4-byte length at offset 0 and strips those 4 bytes, so a header
                    // holding 10 followed by 10 bytes yields one 10-byte frame.
                    pipeline.addLast("bytes-en", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4));
                    // Outbound counterpart: prefixes each encoded packet with its 4-byte length.
                    pipeline.addLast("bytes-de", new LengthFieldPrepender(4));
                    // Only fields marked with the Gson Expose annotation are serialized; encoder
                    // and decoder share this instance for each channel.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    pipeline.addLast("packet-en", new PacketEncoder(gson));
                    pipeline.addLast("packet-de", new PacketDecoder(gson));
                    // Reader idle after 120 s without reads, writer idle after 120 s without
                    // writes; the all-idle check is off because its value is 0.
                    pipeline.addLast("idel-handler", new IdleStateHandler(120, 120, 0));
                    pipeline.addLast("handler", new PacketInBoundHandler());
                }
            });
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#init:exception = " + e);
        } catch (Error error) {
            SuningLog.e(TAG, "_fun#init: error = " + error);
        }
        status = Status.INITIALIZED;
    }

    public void connect(final KeyValueEntity<String, Integer> hostAddress) {
        // A null address reports EXCEPTION to observers and returns without starting any attempt.
        if (hostAddress == null) {
            setStatus(Status.EXCEPTION, true);
            if (YXBaseChatService.getInstance() != null) {
                Context context = YXBaseChatService.getInstance().getThat();
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "21004"), "连接异常:无效连接地址,hostAddress is null");
            }
            return;
        }
        SuningLog.w(TAG, "_fun#connect:new connect host = " + hostAddress.getKey() + " port = " + String.valueOf(hostAddress.getValue()));
        // Assigned directly, so observers are not told that an attempt has started.
        status = Status.CONNECTING;
        try {
            // Returns at once; the result arrives later in the listener, on a Netty event-loop
            // thread.
            channelFuture = bootstrap.connect(new InetSocketAddress(hostAddress.getKey(), hostAddress.getValue()));
            channelFuture.addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    if (future == null) {
                        SuningLog.e(TAG, "Connect failed:channel future is null");
                        doConnectOtherHostWhenFailed(hostAddress);
                        return;
                    }
                    // Cancellation comes from close(); the status becomes CLOSED silently and no
                    // other address is tried.
                    if (future.isCancelled()) {
                        SuningLog.i(TAG, "Connect cancelled");
                        setStatus(Status.CLOSED, false);
                        return;
                    }
                    if (future.isSuccess()) {
                        channel = future.channel();
                        SuningLog.i(TAG, "Connect successful :channelFuture host = " + channel.remoteAddress().toString());
                        // Recorded so a later failure on a different address retries this one
                        // first.
                        lastSuccessHostAddress = hostAddress;
                    } else {
                        SuningLog.e(TAG, "Connect failed:channel future is failed");
                        future.cause().printStackTrace();
                        future.channel().close();
                        // Failover calls connect again, so failures can chain across addresses
                        // until one succeeds or no backup is returned.
                        doConnectOtherHostWhenFailed(hostAddress);
                        if (future != null) {
                            Throwable cause = future.cause();
                            if (cause != null) {
                                if (YXBaseChatService.getInstance() != null) {
                                    Context context = YXBaseChatService.getInstance().getThat();
                                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "21005"), "连接异常:连接错误,connected error message" + cause.getMessage());
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Catches synchronous failures while building the address or starting the attempt; no
            // failover is tried in this case.
            SuningLog.e(TAG, "_fun#connect:" + ex);
            setStatus(Status.EXCEPTION, true);
            if (YXBaseChatService.getInstance() != null) {
                Context context = YXBaseChatService.getInstance().getThat();
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "21005"), "连接异常:建连错误,Init exception:" + ex.getMessage());
            }
        }
    }

    /**
     * Retries the last working address if it is not the one that just failed,
     * otherwise moves on to the next backup address.
     */
    private void doConnectOtherHostWhenFailed(KeyValueEntity<String, Integer> connectFailedAddress) {
        SuningLog.i(TAG, "_fun#doConnectOtherHostWhenFailed : connectFailedAddress =  " + connectFailedAddress);
        SuningLog.i(TAG, "_fun#doConnectOtherHostWhenFailed : lastSuccessHostAddress =  " + lastSuccessHostAddress);
        // Example: if A last succeeded and B fails, A is retried; if A itself fails, it is
        // forgotten and a backup for A is requested, and a null backup ends the chain with
        // EXCEPTION.
        if (lastSuccessHostAddress != null && lastSuccessHostAddress.equals(connectFailedAddress)) {
            lastSuccessHostAddress = null;
        }
        if (lastSuccessHostAddress != null) {
            connect(lastSuccessHostAddress);
        } else {
            KeyValueEntity<String, Integer> bakAddress = AddressManager.getAddress(connectFailedAddress);
            SuningLog.i(TAG, "_fun#doConnectOtherHostWhenFailed : get bakAddress =  " + bakAddress);
            if (bakAddress == null) {
                setStatus(Status.EXCEPTION, true);
            } else {
                connect(bakAddress);
            }
        }
    }

    public void disconnect() {
        SuningLog.i(TAG, "_fun#disconnect");
        // The channel reference is kept; the status changes only when the handler later sees the
        // channel go inactive.
        if (channel != null) {
            channel.disconnect();
        }
    }

    public void close() {
        SuningLog.i(TAG, "_fun#close");
        // Cancelling first stops a pending attempt, whose listener then sees isCancelled; the
        // already open channel, if any, is closed next.
        if (channelFuture != null) {
            channelFuture.cancel(true);
        }
        if (channel != null) {
            channel.close();
        }
    }

    public boolean send(final Packet<?> packet) {
        if (packet == null) {
            SuningLog.e(TAG, "Send invaild packet!");
            return false;
        }
        // False means the packet was not written; true means only that the write was queued,
        // because the future of writeAndFlush is not checked.
        if (channel == null || !channel.isOpen() || !channel.isActive()) {
            return false;
        }
        channel.writeAndFlush(packet);
        return true;
    }

    public boolean isConnected() {
        // Based on the status alone, so an IDLE connection reports false even while its channel is
        // open; isActive checks the channel itself.
        return status == Status.ESTABLISHED;
    }

    public boolean isActive() {
        if (channel == null || !channel.isOpen() || !channel.isActive()) {
            return false;
        }
        return true;
    }

    public boolean isConnecting() {
        return status == Status.CONNECTING;
    }

    public void addOption(ChannelOption<Object> option, Object val) {
        // Affects only connections made after this call, and init discards it by replacing the
        // bootstrap.
        bootstrap.option(option, val);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status, boolean isNotify) {
        // Setting the current value again does nothing, so repeated events never dispatch the same
        // status twice in a row.
        if (this.status != status) {
            SuningLog.i(TAG, "Connect status : set status = " + status);
            this.status = status;
            if (isNotify) {
                StatusEventDispatcher.getInstance().dispatch(this.status);
            }
        }
    }

    public void addPacketListener(PacketInListener listener) {
        // Holds one listener: a new non-null one replaces the previous one, and null is ignored.
        if (listener != null) {
            if (this.listener != listener) {
                this.listener = listener;
            }
        }
    }

    public void removePacketListener(PacketInListener listener) {
        // Clears only when the same instance is registered, so removing a stale listener cannot
        // drop the current one.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Null until the first successful connect, and again after failover forgets a failed address.
     */
    public KeyValueEntity<String, Integer> getLastSuccessHostAddress() {
        return lastSuccessHostAddress;
    }
}
