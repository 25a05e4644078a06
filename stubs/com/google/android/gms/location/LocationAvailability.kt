// Stand-in for Play services' LocationAvailability: d is the status, 1000 or more means unavailable.
package com.google.android.gms.location

class LocationAvailability(@JvmField val d: Int)
