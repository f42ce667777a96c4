// Part of the stand-in for the TopOn ad SDK (com.anythink): a download confirmation request.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
