package cn.alletia.nga.properties;

/**
 * Handle of a loaded video ad.
 */
public interface NGAVideoController extends NGAdController {
}
