/*
 * Reads one pending error flag with glGetError. If there is one, it logs the error's name with the
 * caller's class, reference and context under the GL Error tag and returns true; when no error is
 * pending it returns false and logs nothing.
 */
package com.eldatec.framework.graphics;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GLES20 Error helper
 *
 */
class GLES20ErrorHelper {

  private static final String LOG_TAG = "GL Error";

  /**
   * glGetError reports and clears one flag per call, so several pending errors need several calls.
   * For example, className X, refID draw and contextInfo info log the line Invalid Value at X.draw
   * [ info ].
   */
  public static boolean checkError(String className, String refID, String contextInfo) {
    String msg = "";
    int glErrorCode = GLES20.glGetError();
    switch (glErrorCode) {
      case GLES20.GL_NO_ERROR:
        return false;
      case GLES20.GL_INVALID_ENUM:
        msg = INVALID_ENUM;
        break;
      case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
        msg = INVALID_FRAMEBUFFER_OPERATION;
        break;
      case GLES20.GL_INVALID_VALUE:
        msg = INVALID_VALUE;
        break;
      case GLES20.GL_INVALID_OPERATION:
        msg = INVALID_OPERATION;
        break;
      case GLES20.GL_OUT_OF_MEMORY:
        msg = OUT_OF_MEMORY;
        break;
      default:
        msg = UNKNOWN_ERROR;
        break;
    }
    Log.e(LOG_TAG, String.format("%s at %s.%s [ %s ]", msg, className, refID, contextInfo));
    return true;

  }

  private GLES20ErrorHelper() {
  }

  private static final String UNKNOWN_ERROR = "Unknown Error";

  private static final String INVALID_OPERATION = "Invalid Operation";

  private static final String INVALID_VALUE = "Invalid Value";

  private static final String INVALID_ENUM = "Invalid Enum";

  private static final String INVALID_FRAMEBUFFER_OPERATION = "Invalid Framebuffer Operation";

  private static final String OUT_OF_MEMORY = "Out of memory";
}
