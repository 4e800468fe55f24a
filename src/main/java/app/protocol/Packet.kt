package app.protocol

/** A frame heard on the mesh, as PacketReceiver classifies it (announce, data, management or MLL). */
abstract class Packet
