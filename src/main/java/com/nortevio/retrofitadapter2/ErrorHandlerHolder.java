/*
 * Holds one process-wide ErrorHandler, starting as ErrorHandler.DefaultErrorHandler;
 * setErrorHandler replaces it for every later getErrorHandler call, including HttpResultObserver's
 * error logging.
 */
package com.nortevio.retrofitadapter2;

import com.nortevio.retrofitadapter2.exception.ErrorHandler;

public class ErrorHandlerHolder {
  static private ErrorHandler errorHandler = new ErrorHandler.DefaultErrorHandler();
  
  static public ErrorHandler getErrorHandler() {
    return errorHandler;
  }

  static public void setErrorHandler(ErrorHandler newErrorHandler) {
    errorHandler = newErrorHandler;
  }
}
