// Stand-in for the Flurry ads SDK's ad types (see FlurryAgent); the stand-in shows no ad.
package com.flurry.android;

public enum FlurryAdType {
}
