// Part of the stand-in for the vivo ad SDK (com.vivo.mobilead, a service that is not rebuilt
// here): its non-null marker.
package com.vivo.mobilead.unified.base.annotation;

public @interface NonNull {
}
