// Stand-in for the Facebook SDK's error (see Facebook).
package com.solrirel.logoquiz.paid.facebookutilities;

public class FacebookError extends RuntimeException {
}
