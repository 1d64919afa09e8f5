package app.weather

/**
 * A geocoded place: position in decimal degrees and the place name.
 */
class CandidateRecord(@JvmField val latitude: Double, @JvmField val longitude: Double, @JvmField val name: String)
