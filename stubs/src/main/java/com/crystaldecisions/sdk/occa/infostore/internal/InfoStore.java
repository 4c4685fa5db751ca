/* Stand-in for the CMS (not the real thing): the store of info objects, kept in a properties file.
 * Each line is one value: "<SI_ID>.<key>.<key>=value", where a number is an integer key and any
 * other segment the id of that name; "{}" stands for an empty bag. Each file of an object is a line
 * "file.<SI_ID>.<locale>.<index>=content", the locale SOURCE for the source files. Every object it
 * loads is made by the factory that the plug-in registry names for its SI_PROGID, else it is a
 * plain info object.
 * The user has a right on a stored object whose SI_KIND is the right's kind, and on no other. */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.celib.properties.IDHelper;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginFactory;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoStore implements IInternalInfoStore {
	private static final String EMPTY_BAG = "{}";
	private static final String FILE = "file.";
	private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|[\\w.]+|\\S)");

	private final File file;
	private final TreeMap<String, String> data = new TreeMap<String, String>();
	/** The plug-in registry: the factory class of each progid. */
	private final Properties plugins = new Properties();
	private final ISecRights rights = (right, objectID) -> right.kind.equals(data.get(objectID + ".SI_KIND")) ? 2 : 0;
	final ISecuritySession session = () -> () -> rights;
	private int lastID;

	public InfoStore(File file) throws SDKException {
		this.file = file;
		Properties stored = new Properties();
		try (InputStream in = InfoStore.class.getResourceAsStream("plugins.properties")) {
			plugins.load(in);
			if (file.exists())
				try (InputStream storeIn = new FileInputStream(file)) {
					stored.load(storeIn);
				}
		} catch (IOException e) {
			throw new SDKException.ExceptionWrapper(e);
		}
		for (String key : stored.stringPropertyNames())
			data.put(key, stored.getProperty(key));
		for (String key : data.headMap(FILE).keySet())
			lastID = Math.max(lastID, Integer.parseInt(key.split("\\.", 2)[0]));
	}

	public IInfoObjects newInfoObjectCollection() {
		return new InfoObjects();
	}

	/**
	 * Returns new instances of the stored objects that the WHERE clause selects (=, IN, LIKE with %
	 * and [c] literals, AND, OR and parentheses); the columns and FROM are not read.
	 */
	public IInfoObjects query(String text) throws SDKException {
		// Unlike the CMS query language, which also takes ORDER BY, TOP and comparisons such as <
		// and >, this stub rejects them with InvalidArg and returns each matching object with all
		// its stored properties rather than only the selected columns.
		Predicate<PropertyBag> where = new Where(text).parse();
		IInfoObjects objects = newInfoObjectCollection();
		for (PropertyBag bag : bags().values())
			if (where.test(bag))
				objects.add(load(bag));
		return objects;
	}

	/**
	 * Runs each object's commit listener, then stores the objects with their pending file changes
	 * and writes the store file. A listener's SDKException stops the commit before anything is
	 * stored.
	 */
	public void commit(IInfoObjects objects) throws SDKException {
		// Unlike the CMS, which enforces the user's rights when objects are committed, this stub
		// checks no rights here and rewrites the whole local store file on each commit.
		IInfoObjectEvent commit = new IInfoObjectEvent() {
		};
		for (IInfoObject object : objects) {
			IInfoObjectEventListener listener = ((AbstractInfoObject) object).getInfoObjectEventListener(2);
			if (listener != null)
				listener.handleEvent(commit);
		}
		for (IInfoObject object : objects) {
			AbstractInfoObject stored = (AbstractInfoObject) object;
			String prefix = String.valueOf(stored.getID());
			data.subMap(prefix + ".", prefix + "/").clear();
			write(prefix + ".", stored.properties, data);
			data.subMap(FILE + prefix + ".", FILE + prefix + "/").clear();
			for (Map.Entry<String, InfoObjectFiles> files : stored.files.entrySet()) {
				files.getValue().commit();
				for (int i = 0; i < files.getValue().stored.size(); i++)
					data.put(FILE + prefix + '.' + files.getKey() + '.' + i, new String(
							files.getValue().stored.get(i).getContent(), StandardCharsets.ISO_8859_1));
			}
			stored.isNew = false;
		}
		Properties stored = new Properties();
		stored.putAll(data);
		try (OutputStream out = new FileOutputStream(file)) {
			stored.store(out, "CMS store (stand-in)");
		} catch (IOException e) {
			throw new SDKException.ExceptionWrapper(e);
		}
	}

	private Map<Integer, PropertyBag> bags() {
		Map<Integer, PropertyBag> bags = new TreeMap<Integer, PropertyBag>();
		for (Map.Entry<String, String> entry : data.headMap(FILE).entrySet()) {
			String[] idAndPath = entry.getKey().split("\\.", 2);
			Integer id = Integer.valueOf(idAndPath[0]);
			PropertyBag bag = bags.get(id);
			if (bag == null) {
				bags.put(id, bag = new PropertyBag());
				bag.setProperty("SI_ID", id);
			}
			read(bag, idAndPath[1], entry.getValue());
		}
		return bags;
	}

	private AbstractInfoObject load(PropertyBag bag) throws SDKException {
		AbstractInfoObject object = newObject(bag.getString("SI_PROGID"));
		object.properties.putAll(bag);
		String prefix = FILE + object.getID() + '.';
		for (Map.Entry<String, String> file : data.subMap(prefix, FILE + object.getID() + '/').entrySet()) {
			String[] localeAndIndex = file.getKey().substring(prefix.length()).split("\\.");
			List<InfoObjectFiles.LocalFile> files = object.files(localeAndIndex[0]).stored;
			int index = Integer.parseInt(localeAndIndex[1]);
			while (files.size() <= index)
				files.add(null);
			files.set(index, new InfoObjectFiles.LocalFile(null, file.getValue().getBytes(StandardCharsets.ISO_8859_1)));
		}
		object.infoStore = this;
		object.isNew = false;
		return object;
	}

	private AbstractInfoObject newObject(String progID) throws SDKException {
		String factory = plugins.getProperty(String.valueOf(progID));
		if (factory == null)
			return new AbstractInfoObject() {
			};
		try {
			return (AbstractInfoObject) ((IPluginFactory) Class.forName(factory).newInstance()).makePlugin("desktop");
		} catch (ReflectiveOperationException e) {
			throw new SDKException.ExceptionWrapper(e);
		}
	}

	static void read(PropertyBag bag, String path, String value) {
		String[] segments = path.split("\\.");
		for (int i = 0; i < segments.length; i++) {
			Object key = segments[i].matches("\\d+") ? Integer.valueOf(segments[i]) : segments[i];
			if (i == segments.length - 1 && !EMPTY_BAG.equals(value))
				bag.setProperty(key, value);
			else if (bag.getPropertyBag(key) == null)
				bag = bag.addPropertyBag(key, null).getPropertyBag();
			else
				bag = bag.getPropertyBag(key);
		}
	}

	/** Writes each value of the bag under the prefix and its keys. */
	static void write(String prefix, PropertyBag bag, Map<String, String> out) {
		for (Property property : bag.values()) {
			String name = IDHelper.idToName(property.getID());
			String key = prefix + (name == null ? property.getID() : name);
			Object value = property.getValue();
			if (value instanceof PropertyBag && ((PropertyBag) value).isEmpty())
				out.put(key, EMPTY_BAG);
			else if (value instanceof PropertyBag)
				write(key + '.', (PropertyBag) value, out);
			else if (value instanceof Date)
				out.put(key, String.valueOf(((Date) value).getTime()));
			else if (value != null)
				out.put(key, value.toString());
		}
	}

	private class InfoObjects extends ArrayList<IInfoObject> implements IInfoObjects {
		public IInfoObject copy(IInfoObject source, int mode) throws SDKException {
			AbstractInfoObject copy = newObject(source.properties().getString("SI_PROGID"));
			copy.infoStore = InfoStore.this;
			add(copy);
			// The new SI_ID comes from a local counter that starts above the highest stored id,
			// where the CMS would assign ids on the server.
			copy.copy(session, this, new ObjectID_Ex(++lastID, UUID.randomUUID().toString().replace("-", "")), source,
					mode);
			return copy;
		}
	}

	/** A parser of the WHERE clause into a test of an object's properties. */
	private static class Where {
		private final List<String> tokens = new ArrayList<String>();
		private final String text;
		private int next;

		Where(String text) {
			this.text = text;
			Matcher matcher = TOKEN.matcher(text);
			while (matcher.find())
				tokens.add(matcher.group(1));
			while (next < tokens.size() && !accept("WHERE"))
				next++;
		}

		Predicate<PropertyBag> parse() throws SDKException {
			if (next == tokens.size())
				return bag -> true;
			Predicate<PropertyBag> where = or();
			if (next != tokens.size())
				throw new SDKException.InvalidArg(text);
			return where;
		}

		private Predicate<PropertyBag> or() throws SDKException {
			Predicate<PropertyBag> or = and();
			while (accept("OR"))
				or = or.or(and());
			return or;
		}

		private Predicate<PropertyBag> and() throws SDKException {
			Predicate<PropertyBag> and = term();
			while (accept("AND"))
				and = and.and(term());
			return and;
		}

		private Predicate<PropertyBag> term() throws SDKException {
			if (accept("(")) {
				Predicate<PropertyBag> term = or();
				expect(")");
				return term;
			}
			final String field = token();
			if (accept("=")) {
				final String value = literal();
				return bag -> value.equals(bag.getString(field));
			}
			if (accept("IN")) {
				final Set<String> values = new HashSet<String>();
				expect("(");
				do
					values.add(literal());
				while (accept(","));
				expect(")");
				return bag -> values.contains(bag.getString(field));
			}
			if (accept("LIKE")) {
				final Pattern pattern = like(literal());
				return bag -> bag.getString(field) != null && pattern.matcher(bag.getString(field)).matches();
			}
			throw new SDKException.InvalidArg(text);
		}

		/** % matches any text, [c] the character c. */
		private static Pattern like(String like) {
			StringBuilder regex = new StringBuilder();
			for (int i = 0; i < like.length(); i++) {
				char c = like.charAt(i);
				if (c == '%')
					regex.append(".*");
				else if (c == '[' && i + 2 < like.length() && like.charAt(i + 2) == ']') {
					regex.append(Pattern.quote(like.substring(i + 1, i + 2)));
					i += 2;
				} else
					regex.append(Pattern.quote(String.valueOf(c)));
			}
			return Pattern.compile(regex.toString(), Pattern.DOTALL);
		}

		private String literal() throws SDKException {
			String token = token();
			return token.startsWith("'") ? token.substring(1, token.length() - 1).replace("''", "'") : token;
		}

		private String token() throws SDKException {
			if (next == tokens.size())
				throw new SDKException.InvalidArg(text);
			return tokens.get(next++);
		}

		private boolean accept(String token) {
			if (next < tokens.size() && tokens.get(next).equalsIgnoreCase(token)) {
				next++;
				return true;
			}
			return false;
		}

		private void expect(String token) throws SDKException {
			if (!accept(token))
				throw new SDKException.InvalidArg(text);
		}
	}
}
