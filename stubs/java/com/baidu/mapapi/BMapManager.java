/*
 * Stand-in for Baidu's map SDK type com.baidu.mapapi.BMapManager (not served here): a bare type,
 * declared by the app and never used.
 */
package com.baidu.mapapi;

public class BMapManager {
}
