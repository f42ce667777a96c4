// Part of the stand-in for the WindMill-style ad SDK (com.velrilio.sdk): the reward a watched video
// earns.
package com.velrilio.sdk.reward;

public class WMRewardInfo {
}
