/* Stand-in for the host game framework (com.quicksdk), which loads this plug-in and is served by no registry. */
package com.quicksdk.ex;

/** Where in the framework an error was reported from. */
public enum ExNode {
    INIT, LOGIN, PAY, EXIT
}
