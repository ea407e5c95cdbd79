// Stand-in for Gradle's class of this name, written from this project's calls alone: what an init
// script's classpath stage reaches by name, initscript { dependencies { classpath files([...]) } }.
package org.gradle.initialization;

import groovy.lang.Closure;
import groovy.lang.Script;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class InitScript extends Script {
   private final List<File> scriptClassPath = new ArrayList<>();

   public void initscript(Closure<?> configure) {
      configure(configure, new ScriptHandler());
   }

   /**
    * This returns a plain list of File built from each toString, unlike Gradle's files, which
    * returns a ConfigurableFileCollection.
    */
   public List<File> files(List<?> paths) {
      List<File> files = new ArrayList<>();
      for (Object path : paths) {
         files.add(new File(path.toString()));
      }
      return files;
   }

   // The files that the script declared for its classpath, in order.
   public List<File> getScriptClassPath() {
      return scriptClassPath;
   }

   private static void configure(Closure<?> configure, Object delegate) {
      configure.setDelegate(delegate);
      configure.setResolveStrategy(Closure.DELEGATE_FIRST);
      configure.call();
   }

   public class ScriptHandler {
      public void dependencies(Closure<?> configure) {
         configure(configure, new DependencyHandler());
      }
   }

   public class DependencyHandler {
      public void classpath(List<File> files) {
         scriptClassPath.addAll(files);
      }
   }
}
