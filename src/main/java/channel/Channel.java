package channel;

import packet.DataPacket;

/**
 * A destination for parsed notifications: it shows a posted packet and withdraws it again when
 * the source notification is removed.
 */
public abstract class Channel {

    public abstract void processInfoPacket(DataPacket dataPacket);

    public abstract void cancelInfoPacket(DataPacket dataPacket);
}
