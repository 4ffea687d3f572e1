/*
 * Jackson wrappers that turn JSON text into an object of a given class and an object into
 * pretty-printed JSON, each building a new ObjectMapper per call and logging failures under the
 * "JSON" tag instead of throwing.
 */
package com.welrenix.mes.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;

public class JsonUtil {
  public static <T> T toJavaObject(String src, Class<T> clazz) {
    ObjectMapper objectMapper = new ObjectMapper();

    // Stays null when parsing or mapping fails, so callers must check for null.
    T instance = null;
    try {
      instance = objectMapper.readValue(src, clazz);
    } catch (JsonParseException e) {
      Log.e("JSON", "JsonParseException", e);
    } catch (JsonMappingException e) {
      Log.e("JSON", "JsonMappingException", e);
    } catch (IOException e) {
      Log.e("JSON", "IOException", e);
    }

    return instance;
  }

  public static String toJasonString(Object object) {
    ObjectMapper objectMapper = new ObjectMapper();
    ObjectWriter ow = objectMapper.writer().withDefaultPrettyPrinter();

    // Returned unchanged if serialization fails.
    String json = "";

    try {
      json = ow.writeValueAsString(object);
    } catch (JsonProcessingException e) {
      Log.e("JSON", "JsonProcessException", e);
    }

    return json;
  }
}
