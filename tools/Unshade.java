// Build tool: copies kotlin-android-extensions (built for kotlin-compiler-embeddable) so that
// kotlin-maven-plugin's plain kotlin-compiler can load it: org/jetbrains/kotlin/com/intellij/ -> com/intellij/.
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Copies the jar named by args[0] to args[1], running each .class entry through ASM so that type
 * names under org/jetbrains/kotlin/com/intellij/ lose their org/jetbrains/kotlin/ prefix; other
 * entries are copied unchanged.
 */
public class Unshade {
    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // Dropping the first 21 characters turns
                // org/jetbrains/kotlin/com/intellij/psi/PsiElement into
                // com/intellij/psi/PsiElement.
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring(21) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flags 0 keep the stored frames and max stack sizes, which renaming leaves
                    // valid.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
            }
        }
    }
}
