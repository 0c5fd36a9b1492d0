/*
 * Stand-in server (stubs/, not the real services) for the translation and example-sentence
 * services that the app calls over HTTP. Run from the project root:
 *   java stubs/server/standin/StandInServer.java [port]
 * /translate?sl=&tl=&q= translates word by word from glossary.tsv and answers in the nested-array
 * shape that SearchActivity.convertJsonStringToTranslateResultV2 reads; /examples?from=&dest=&phrase=
 * answers {"examples":[{"first":..,"second":..}]} with the pairs of examples.tsv whose source side
 * holds the phrase.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInServer {
	static final String DIR = "stubs/server/standin/";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port) throws IOException {
		List<String[]> glossary = read("glossary.tsv"), examples = read("examples.tsv");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/translate", ex -> {
			Map<String, String> p = params(ex);
			reply(ex, translate(glossary, p.get("q"), "en".equals(p.get("sl")) ? 0 : 2, "en".equals(p.get("sl")) ? 2 : 0));
		});
		server.createContext("/examples", ex -> {
			Map<String, String> p = params(ex);
			int src = "en".equals(p.get("from")) ? 0 : 1;
			List<Object> found = new ArrayList<>();
			for (String[] pair : examples)
				if (pair[src].toLowerCase().contains(p.get("phrase").toLowerCase()))
					found.add(Map.of("first", pair[src], "second", pair[1 - src]));
			reply(ex, json(Map.of("examples", found)));
		});
		server.start();
		return server;
	}

	/** glossary rows are: English, part of speech, Vietnamese; src and dst are their columns. */
	static String translate(List<String[]> glossary, String text, int src, int dst) {
		String[] words = text.trim().split("\\s+");
		List<String> out = new ArrayList<>();
		for (String w : words) {
			List<String> t = targets(glossary, w, src, dst, null);
			out.add(t.isEmpty() ? w : t.get(0));
		}
		String trans = String.join(" ", out);
		Object dict = null, related = null;
		List<String> all = targets(glossary, words[0], src, dst, null);
		if (words.length == 1 && !all.isEmpty()) {
			Set<String> parts = new LinkedHashSet<>();
			for (String[] row : glossary)
				if (row[src].equalsIgnoreCase(words[0]))
					parts.add(row[1]);
			List<Object> entries = new ArrayList<>();
			for (String pos : parts) {
				List<String> terms = targets(glossary, words[0], src, dst, pos);
				List<Object> backs = new ArrayList<>();
				for (String term : terms)
					backs.add(Arrays.asList(term, targets(glossary, term, dst, src, pos)));
				entries.add(Arrays.asList(pos, terms, backs));
			}
			List<Object> relatedWords = new ArrayList<>();
			for (String t : all)
				relatedWords.add(Arrays.asList(t));
			dict = entries;
			related = Arrays.asList(Arrays.asList(words[0], null, relatedWords));
		}
		return json(Arrays.asList(Arrays.asList(Arrays.asList(trans, text, fold(trans), fold(text))),
				dict, null, null, null, related));
	}

	/** The distinct words in column dst of the rows whose column src is the word (and pos, if given). */
	static List<String> targets(List<String[]> glossary, String word, int src, int dst, String pos) {
		List<String> found = new ArrayList<>();
		for (String[] row : glossary)
			if (row[src].equalsIgnoreCase(word) && (pos == null || pos.equals(row[1])) && !found.contains(row[dst]))
				found.add(row[dst]);
		return found;
	}

	/** The text without its diacritics, as a transliteration. */
	static String fold(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
	}

	static String json(Object o) {
		if (o == null)
			return "null";
		if (o instanceof String)
			return "\"" + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(":").append(json(e.getValue()));
			return sb.length() == 0 ? "{}" : sb.append("}").toString();
		}
		for (Object item : (List<?>) o)
			sb.append(sb.length() == 0 ? "[" : ",").append(json(item));
		return sb.length() == 0 ? "[]" : sb.append("]").toString();
	}

	static List<String[]> read(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(DIR + name), StandardCharsets.UTF_8))
			if (!line.isEmpty() && !line.startsWith("#"))
				rows.add(line.split("\t"));
		return rows;
	}

	static Map<String, String> params(HttpExchange ex) {
		Map<String, String> p = new HashMap<>();
		for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
			String[] parts = kv.split("=", 2);
			p.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
		}
		return p;
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
