// Stand-in for Gradle's class of this name, written from this project's calls alone.
package org.gradle.internal.classpath;

import org.codehaus.groovy.runtime.callsite.CallSiteArray;

/**
 * Gradle's own version swaps some call sites for intercepting ones.
 */
public class Instrumented {
   // Leaves the call sites as they are.
   public static void groovyCallSites(CallSiteArray array) {
   }
}
