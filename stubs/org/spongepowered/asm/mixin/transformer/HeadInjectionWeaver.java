/* Stand-in for SpongePowered Mixin (stubs/): a small weaver for @Inject(at = @At("HEAD")) only, on ASM.
 * When a target class loads, each handler of the listed mixins is copied into it and called first. */
package org.spongepowered.asm.mixin.transformer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.MethodRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Copies each HEAD handler of the listed mixins into its target class as a private synthetic
 * method when that class loads, then puts a call to that copy at the start of each matching
 * method, passing the method's arguments and a new CallbackInfo named after the method; unlike
 * Mixin, the call cannot cancel the method or set its return value.
 */
public final class HeadInjectionWeaver implements ClassFileTransformer {
    private static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";

    private record Handler(String mixin, MethodNode method, List<String> targets) {}

    private final Map<String, List<Handler>> byTarget = new HashMap<>();

    /** Reads the mixins' class files and installs the weaver for every class loaded from now on. */
    public static HeadInjectionWeaver install(String mixinPackage, List<String> mixins, ClassLoader loader) throws IOException {
        HeadInjectionWeaver weaver = new HeadInjectionWeaver();
        for (String name : mixins) weaver.read((mixinPackage + "." + name).replace('.', '/'), loader);
        Instrumentation inst = ByteBuddyAgent.install();
        inst.addTransformer(weaver);
        for (Class<?> c : inst.getAllLoadedClasses())
            if (weaver.byTarget.containsKey(Type.getInternalName(c))) System.err.println("[mixin] " + c.getName() + " loaded before the weaver: not woven");
        return weaver;
    }

    @SuppressWarnings("unchecked")
    private void read(String mixin, ClassLoader loader) throws IOException {
        ClassNode cn = new ClassNode();
        try (InputStream in = loader.getResourceAsStream(mixin + ".class")) {
            if (in == null) throw new IOException("Mixin class not found: " + mixin);
            new ClassReader(in).accept(cn, 0);
        }
        List<Type> targets = List.of();
        for (AnnotationNode a : annotations(cn.visibleAnnotations, cn.invisibleAnnotations))
            if (a.desc.equals(MIXIN)) targets = (List<Type>) value(a, "value");
        for (MethodNode m : cn.methods)
            for (AnnotationNode a : annotations(m.visibleAnnotations, m.invisibleAnnotations)) {
                if (!a.desc.equals(INJECT)) continue;
                List<AnnotationNode> at = (List<AnnotationNode>) value(a, "at");
                // Injection points other than HEAD are skipped without error, whereas Mixin
                // supports others; require is never read.
                if (at == null || at.isEmpty() || !"HEAD".equals(value(at.get(0), "value"))) continue;
                Handler h = new Handler(mixin, m, (List<String>) value(a, "method"));
                for (Type t : targets) byTarget.computeIfAbsent(t.getInternalName(), k -> new ArrayList<>()).add(h);
            }
    }

    private static List<AnnotationNode> annotations(List<AnnotationNode> a, List<AnnotationNode> b) {
        List<AnnotationNode> all = new ArrayList<>();
        if (a != null) all.addAll(a);
        if (b != null) all.addAll(b);
        return all;
    }

    private static Object value(AnnotationNode a, String key) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2)
            if (a.values.get(i).equals(key)) return a.values.get(i + 1);
        return null;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        List<Handler> handlers = byTarget.get(className);
        if (handlers == null || redefined != null) return null;
        try {
            ClassNode cn = new ClassNode();
            new ClassReader(bytes).accept(cn, 0);
            List<MethodNode> added = new ArrayList<>();
            for (Handler h : handlers)
                for (String spec : h.targets())
                    for (MethodNode target : cn.methods) if (matches(spec, target, h.method())) weave(cn, target, h, added);
            cn.methods.addAll(added);
            ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            cn.accept(cw);
            return cw.toByteArray();
        } catch (RuntimeException e) {
            System.err.println("[mixin] weaving " + className + " failed: " + e);
            return null;
        }
    }

    /** A handler fits a method of that name (and descriptor, if given) whose arguments it takes, plus a CallbackInfo. */
    private static boolean matches(String spec, MethodNode target, MethodNode handler) {
        int p = spec.indexOf('(');
        String name = p < 0 ? spec : spec.substring(0, p);
        if (!target.name.equals(name) || (p >= 0 && !spec.substring(p).equals(target.desc))) return false;
        // Static methods are never woven here, unlike Mixin, which injects into them through
        // static handlers.
        if ((target.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_STATIC)) != 0) return false;
        Type[] ta = Type.getArgumentTypes(target.desc), ha = Type.getArgumentTypes(handler.desc);
        if (ha.length != ta.length + 1) return false;
        for (int i = 0; i < ta.length; i++) if (!ta[i].equals(ha[i])) return false;
        return true;
    }

    private static void weave(ClassNode cn, MethodNode target, Handler h, List<MethodNode> added) {
        String copyName = "handler$" + h.mixin().substring(h.mixin().lastIndexOf('/') + 1) + "$" + h.method().name;
        if (added.stream().noneMatch(m -> m.name.equals(copyName))) {
            MethodNode copy = new MethodNode(Opcodes.ACC_PRIVATE | Opcodes.ACC_SYNTHETIC, copyName, h.method().desc, null, null);
            // Only the handler method is copied, so the mixin's other fields and methods are not
            // merged into the target as Mixin would do.
            h.method().accept(new MethodRemapper(copy, new SimpleRemapper(h.mixin(), cn.name)));
            added.add(copy);
        }
        Type[] args = Type.getArgumentTypes(h.method().desc);
        String ciType = args[args.length - 1].getInternalName();
        InsnList call = new InsnList();
        call.add(new VarInsnNode(Opcodes.ALOAD, 0));
        int slot = 1;
        for (int i = 0; i < args.length - 1; i++) {
            call.add(new VarInsnNode(args[i].getOpcode(Opcodes.ILOAD), slot));
            slot += args[i].getSize();
        }
        call.add(new TypeInsnNode(Opcodes.NEW, ciType));
        call.add(new InsnNode(Opcodes.DUP));
        call.add(new LdcInsnNode(target.name));
        call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, ciType, "<init>", "(Ljava/lang/String;)V", false));
        call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, cn.name, copyName, h.method().desc, (cn.access & Opcodes.ACC_INTERFACE) != 0));
        target.instructions.insert(call);
    }
}
