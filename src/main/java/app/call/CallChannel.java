/*
 * Channel subclass that stores the given context in a static field, so the last constructed
 * instance's context is seen by all of them; it ignores info packets.
 */
package app.call;

import android.content.Context;

import channel.Channel;

import com.dranodex.reply.ReplyApp;

import packet.DataPacket;

public class CallChannel extends Channel {

    static Context context;

    public CallChannel(Context ctx) {
        context = ctx;
        ReplyApp.log("Reply/CallChannel", "CallChannel constructed.");
    }

    @Override
    public void processInfoPacket(final DataPacket dataPacket) {}

    @Override
    public void cancelInfoPacket(DataPacket dataPacket) {}
}
