package me.iweek.rili.AD;

import ads.NoAdPlatform;

/** Stand-in for one ad network's SDK: it has no ad (see ads.NoAdPlatform). */
public class AdPlatformE extends NoAdPlatform {
}
