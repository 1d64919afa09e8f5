package antics;

/** The cartoon MeterAnticsView plays; onDraw picks the drawing by this constant. */
public enum MicMode {
    PEEK_HEAD,
    VOLLEYBALL,
    BURGER,
    UFO,
    SPIRIT,
    CARACAL,
    FIREWORK,
    LEMMING,
    BOING_DROP,
    FISH,
    OOP_TOOT,
    CANNON
}
