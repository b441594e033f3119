package me.iweek.rili.AD;

import f6.NoAdPlatform;

/** Stand-in for one ad network's SDK: it has no ad (see f6.NoAdPlatform). */
public class AdPlatformE extends NoAdPlatform {
}
