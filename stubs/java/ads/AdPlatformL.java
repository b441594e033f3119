package ads;

/** Stand-in for one ad network's SDK: it has no ad (see NoAdPlatform). */
public class AdPlatformL extends NoAdPlatform {
}
