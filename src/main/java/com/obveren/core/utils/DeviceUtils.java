package com.obveren.core.utils;

/**
 * 设备信息，getRomName() 同 RomUtils
 */
public class DeviceUtils extends RomUtils {
}
