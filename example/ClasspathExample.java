// Does Gradle's part: creates the init script, runs it and prints the classpath it declared, a file a line.
public class ClasspathExample {
   public static void main(String[] args) {
      ClasspathInit script = new ClasspathInit();
      script.run();
      // The list is read only after run, as the test also does; the stub's list starts empty and
      // grows only through its classpath method.
      for (java.io.File file : script.getScriptClassPath()) {
         System.out.println(file.getPath());
      }
   }
}
