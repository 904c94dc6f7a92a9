// Stand-in for Play services' exceptions, which cannot be had here: only the types that
// TrackerManager catches. The advertising id stand-in never throws them.
package com.google.android.gms.common

class GooglePlayServicesNotAvailableException : Exception()

class GooglePlayServicesRepairableException : Exception()
