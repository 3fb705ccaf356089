package com.cs.bd.ad.bean;

/**
 * Stand-in for the ad SDK's ad bean (the ad service is not rebuilt): an ad as the service would
 * hand it on. No ad ever fills, so nothing creates one.
 */
public class AdModuleInfoBean {
}
