package cn.alletia.nga.properties;

/**
 * Handle of a loaded ad, handed to the listener when it is ready.
 */
public interface NGAdController {
}
