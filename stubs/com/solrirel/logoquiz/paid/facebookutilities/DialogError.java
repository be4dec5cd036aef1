// Stand-in for the Facebook SDK's dialog error (see Facebook).
package com.solrirel.logoquiz.paid.facebookutilities;

public class DialogError extends Exception {
}
