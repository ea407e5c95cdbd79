// Stand-in for Gradle's class of this name, written from this project's calls alone.
package org.gradle.internal.scripts;

public interface ScriptOrigin {
   String getOriginalClassName();

   String getContentHash();
}
