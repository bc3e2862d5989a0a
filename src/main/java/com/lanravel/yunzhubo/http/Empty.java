package com.lanravel.yunzhubo.http;

/**
 * 请求结果，没有内容
 */

public class Empty {
}
