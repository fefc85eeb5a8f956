// Stand-in for the WebSphere admin server: reads its configuration file.
package standin.was;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The configuration file, one statement a line; "#" at the start of a line or after a space
 * starts a comment, blank lines are skipped.
 * <pre>
 * admin.user = wasadmin          (optional; without it anyone connects)
 * admin.password = secret
 * cell = Cell01                  (cell, node and server name the MBeans; required)
 * node = Node01
 * server = server1
 * object &lt;id&gt; &lt;type&gt; [in &lt;parentId&gt;.&lt;attribute&gt;] [at &lt;path&gt;|&lt;file&gt;] [template]
 *   name = value                 (indented: an attribute of the object above)
 *   provider = @JDBCProvider_1   (a value starting with '@' refers to the object of that id)
 * </pre>
 * An object needs "in" or "at"; without "at" it takes its parent's location. A parent comes
 * before its children. Children of a template are templates too. Values are strings.
 */
final class ConfigFile {
	final Config config = new Config(new AtomicInteger());
	String user, password = "", cell, node, server;

	static ConfigFile read(Path file) throws IOException {
		ConfigFile f = new ConfigFile();
		List<String> lines = Files.readAllLines(file);
		Config.Obj object = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).replaceFirst("(^|\\s)#.*", "").stripTrailing();
			if (line.isBlank()) {
				continue;
			}
			try {
				if (Character.isWhitespace(line.charAt(0))) {
					if (object == null) {
						throw new IllegalArgumentException("attribute before any object");
					}
					String[] pair = pair(line);
					object.attributes.put(pair[0], pair[1].startsWith("@") ? new Config.Ref(pair[1].substring(1)) : pair[1]);
				} else if (line.startsWith("object ")) {
					object = f.object(line.split("\\s+"));
				} else {
					f.setting(pair(line));
				}
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException(file + ":" + (i + 1) + ": " + e.getMessage(), e);
			}
		}
		if (f.cell == null || f.node == null || f.server == null) {
			throw new IllegalArgumentException(file + ": cell, node and server must be set");
		}
		for (Config.Obj o : f.config.objects.values()) {
			o.attributes.forEach((name, value) -> {
				if (value instanceof Config.Ref && !f.config.objects.containsKey(((Config.Ref) value).id())) {
					throw new IllegalArgumentException(file + ": " + name + " of " + o.id + " refers to unknown object " + ((Config.Ref) value).id());
				}
			});
		}
		return f;
	}

	private static String[] pair(String line) {
		int equals = line.indexOf('=');
		if (equals < 0) {
			throw new IllegalArgumentException("expected name = value");
		}
		return new String[] { line.substring(0, equals).trim(), line.substring(equals + 1).trim() };
	}

	private void setting(String[] pair) {
		switch (pair[0]) {
		case "admin.user":
			user = pair[1];
			break;
		case "admin.password":
			password = pair[1];
			break;
		case "cell":
			cell = pair[1];
			break;
		case "node":
			node = pair[1];
			break;
		case "server":
			server = pair[1];
			break;
		default:
			throw new IllegalArgumentException("unknown setting " + pair[0]);
		}
	}

	private Config.Obj object(String[] words) {
		String usage = "expected object <id> <type> [in <parentId>.<attribute>] [at <path>|<file>] [template]";
		if (words.length < 3 || config.objects.containsKey(words[1])) {
			throw new IllegalArgumentException(words.length < 3 ? usage : "object " + words[1] + " is defined twice");
		}
		Config.Obj parent = null;
		String attribute = null, location = null;
		boolean template = false;
		for (int i = 3; i < words.length; i++) {
			if (words[i].equals("template")) {
				template = true;
			} else if (i + 1 < words.length && words[i].equals("at") && words[i + 1].contains("|")) {
				location = words[++i];
			} else if (i + 1 < words.length && words[i].equals("in") && words[i + 1].contains(".")) {
				String[] in = words[++i].split("\\.", 2);
				parent = config.objects.get(in[0]);
				attribute = in[1];
				if (parent == null) {
					throw new IllegalArgumentException("unknown parent " + in[0] + " (a parent comes before its children)");
				}
			} else {
				throw new IllegalArgumentException(usage);
			}
		}
		if (location == null && parent == null) {
			throw new IllegalArgumentException("object " + words[1] + " needs \"in\" or \"at\"");
		}
		Config.Obj o = new Config.Obj(words[1], words[2], location != null ? location : parent.location, parent == null ? null : parent.id, attribute,
				template || parent != null && parent.template);
		config.add(o);
		return o;
	}
}
