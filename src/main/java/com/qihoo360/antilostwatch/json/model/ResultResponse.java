package com.qihoo360.antilostwatch.json.model;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

/**
 * A reply of which only retcode, errcode and errmsg are read.
 */
public class ResultResponse extends JsonResponse {
}
