// A plain stand-in for the alarm panel and the monitoring server, for trying the program here.
// Not the real device or server: every answer is computed from the state below, seeded from a
// small data file (default stubs/central.properties). Java 17, no dependencies, run from source:
//   java stubs/CentralStandIn.java udp                 panel on UDP port 5000 (LAN)
//   java stubs/CentralStandIn.java tcp 7000            monitoring server on 127.0.0.1:7000
//   java stubs/CentralStandIn.java udp tcp 7000 data stubs/central.properties
// UDP answers only senders on this machine; the TCP server listens on 127.0.0.1 only.

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class CentralStandIn {
	record Ev(long ts, int code, int zone, int part, char ifc, long txd) {}

	static final Map<String, TreeMap<Integer, String>> recs = new HashMap<>();
	static final TreeMap<Long, String> par = new TreeMap<>();
	static final List<Ev> evs = new ArrayList<>();
	static final Map<Integer, Integer> devOn = new HashMap<>();
	static final Map<String, Integer> devPar = new HashMap<>();
	static final Set<String> irCodes = new HashSet<>();
	static final Set<Object> sessions = new HashSet<>();
	static final Map<Object, Integer> bdxCursor = new HashMap<>();
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	static final long PSW = 0xE1010000L, NAME = 0xE1020000L;
	static Properties cfg = new Properties();
	static String mac, account, model, version, local;
	static char[] parts;
	static int[] advReq; // {reply cmd 14|16, slot, parameter id, polls left}
	static long clockOfs, regUntil;

	public static void main(String[] a) throws Exception {
		boolean udp = false; int tcpPort = 0; String data = null;
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals("udp")) udp = true;
			else if (a[i].equals("tcp") && i + 1 < a.length) tcpPort = Integer.parseInt(a[++i]);
			else if (a[i].equals("data") && i + 1 < a.length) data = a[++i];
		}
		if (!udp && tcpPort == 0) {
			System.out.println("usage: java CentralStandIn.java [udp] [tcp PORT] [data FILE]");
			return;
		}
		if (data == null) data = new File("stubs/central.properties").exists() ? "stubs/central.properties" : "central.properties";
		load(data);
		if (tcpPort != 0) {
			int p = tcpPort;
			Thread t = new Thread(() -> { try { tcp(p); } catch (IOException e) { e.printStackTrace(); System.exit(1); } });
			t.start();
		}
		if (udp) udp();
	}

	// ---------------------------------------------------------------- state
	static void load(String file) throws IOException {
		try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) { cfg.load(r); }
		mac = cfg.getProperty("mac", "02:00:00:00:00:01").replace('-', ':').toUpperCase();
		account = cfg.getProperty("account", "0001").toUpperCase();
		model = cfg.getProperty("model", "Central32");
		version = cfg.getProperty("version", "V6.59");
		local = cfg.getProperty("local", "FFFFFFFF");
		parts = (cfg.getProperty("partitions", "------") + "NNNNNN").substring(0, 6).toCharArray();
		clockOfs = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
		par.put(NAME, "\"" + cfg.getProperty("name", "Central") + "\"");
		par.put(PSW, cfg.getProperty("password", "1234"));
		for (String k : new String[] {"BD", "USER", "AGENDA", "FERIADO", "CE"}) recs.put(k, new TreeMap<>());
		TreeMap<Integer, String> evSeed = new TreeMap<>();
		for (String k : cfg.stringPropertyNames()) {
			String v = cfg.getProperty(k).trim(), p[] = k.split("\\.");
			if (p.length < 2) continue;
			switch (p[0]) {
				case "dev" -> recs.get("BD").put(Integer.parseInt(p[1]), v);
				case "user" -> recs.get("USER").put(Integer.parseInt(p[1]), v);
				case "agenda" -> recs.get("AGENDA").put(Integer.parseInt(p[1]), v);
				case "feriado" -> recs.get("FERIADO").put(Integer.parseInt(p[1]), v);
				case "ce" -> recs.get("CE").put(Integer.parseInt(p[1]), v);
				case "devpar" -> devPar.put(p[1] + "." + p[2], Integer.parseInt(v));
				case "par" -> par.put(alias(pid(p[1])), v);
				case "event" -> evSeed.put(Integer.parseInt(p[1]), v);
				default -> { }
			}
		}
		for (String v : evSeed.values()) {
			String[] f = v.split("\\s+");
			long ts = LocalDateTime.parse(f[0] + " " + f[1], DT).toEpochSecond(ZoneOffset.UTC);
			evs.add(new Ev(ts, Integer.parseInt(f[2], 16), Integer.parseInt(f[3], 16), Integer.parseInt(f[4]), f[5].charAt(0), ts + 2));
		}
		System.out.printf("stand-in: %s %s %s account %s, %d devices, %d users, %d events%n", model, version, mac, account,
			recs.get("BD").size(), recs.get("USER").size(), evs.size());
	}

	static long pid(String s) { return s.length() == 8 ? Long.parseLong(s, 16) : Long.parseLong(s); }

	static long alias(long id) { return id == 53 ? PSW : id == 100 ? NAME : id; }

	static String parVal(long id) { return par.getOrDefault(id, "0"); }

	static String unq(String s) { return s.replace("\"", ""); }

	static int toInt(String s, int def) { try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; } }

	static int major() { return toInt(version.substring(1, version.indexOf('.') > 1 ? version.indexOf('.') : 2), 0); }

	static long clock() {
		long utc = System.currentTimeMillis() / 1000;
		if (parVal(0x910B0000L).equals("0")) // automatic: time zone biased by 128, plus DST flag
			return utc + (toInt(parVal(0xA10D0000L), 128) - 128) * 3600L + (parVal(0x910C0000L).equals("1") ? 3600 : 0);
		return utc + clockOfs;
	}

	static String clockText() { return LocalDateTime.ofEpochSecond(clock(), 0, ZoneOffset.UTC).format(DT); }

	static void addEv(int code, int zone, int part) {
		evs.add(new Ev(clock(), code, zone, part, cfg.getProperty("iface", "E").charAt(0), 0xFFFFFFFFL));
		while (evs.size() > toInt(cfg.getProperty("logsize", "1024"), 1024)) evs.remove(0);
	}

	// record fields: "key:value" or "key=value", double quotes keep spaces together
	static List<String> toks(String s) {
		List<String> l = new ArrayList<>();
		StringBuilder b = new StringBuilder();
		boolean q = false;
		for (char c : s.toCharArray()) {
			if (c == '"') q = !q;
			if (c == ' ' && !q) { if (b.length() > 0) l.add(b.toString()); b.setLength(0); }
			else b.append(c);
		}
		if (b.length() > 0) l.add(b.toString());
		return l;
	}

	static String key(String t) { int i = 0; while (i < t.length() && t.charAt(i) != ':' && t.charAt(i) != '=') i++; return t.substring(0, i); }

	static String field(String rec, String k) {
		if (rec != null) for (String t : toks(rec)) if (key(t).equals(k) && t.length() > k.length()) return unq(t.substring(k.length() + 1));
		return "";
	}

	static String merge(String old, String upd) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String t : toks(old)) m.put(key(t), t);
		for (String t : toks(upd)) m.put(key(t), t);
		return String.join(" ", m.values());
	}

	// ---------------------------------------------------------------- protocol
	static synchronized String handle(String req, Object peer, String myIp) {
		req = req.trim();
		if (!req.startsWith("[T") || !req.endsWith("]") || req.length() < 7) return null;
		String seq = req.substring(2, 5), body = req.substring(5, req.length() - 1).trim();
		int sp = body.indexOf(' ');
		String cmd = (sp < 0 ? body : body.substring(0, sp)).toUpperCase(), arg = sp < 0 ? "" : body.substring(sp + 1).trim();
		String out;
		try {
			out = answer(cmd, arg, peer, myIp);
		} catch (RuntimeException e) {
			out = "ERR 2";
		}
		if (out == null || out.startsWith("[")) return out;
		return "[R" + seq + " " + out + "]";
	}

	static String answer(String cmd, String arg, Object peer, String myIp) {
		switch (cmd) {
			case "ID": return "ID Mac:" + mac + " IP:" + myIp + " - " + model + " " + version + " Nome:\"" + unq(parVal(NAME)) + "\"";
			case "PSW":
				if (arg.equals(unq(parVal(PSW)))) {
					if (sessions.add(peer)) addEv(0x1627, 0, 0);
					return "PSW OK";
				}
				sessions.remove(peer);
				return "PSW ERR";
			case "DCN":
				if (sessions.remove(peer)) addEv(0x1628, 0, 0);
				return "DCN OK";
			default:
				if (!sessions.contains(peer)) return "ERR 7"; // password requested
		}
		switch (cmd) {
			case "INFO": return "INFO " + model + " " + version + " \"" + unq(parVal(NAME)) + "\" - Disp:" + recs.get("BD").size()
				+ " Usr:" + count("USER") + " Log:" + evs.size() + " - " + clockText();
			case "BDS": return "BDS Tot:" + recs.get("BD").size() + " Liv:" + (256 - recs.get("BD").size());
			case "BD": case "USER": case "AGENDA": case "FERIADO": case "CE": return rec(cmd, arg);
			case "BDX": {
				TreeMap<Integer, String> bd = recs.get("BD");
				Integer k = bd.higherKey(arg.equals("I") ? 0 : bdxCursor.getOrDefault(peer, 0));
				if (k == null) k = 256;
				bdxCursor.put(peer, k);
				return "BD " + k + " " + bd.getOrDefault(k, "Stat:LIV");
			}
			case "LOG": return log(arg, false);
			case "LOGX": return log(arg, true);
			case "STAT": {
				String[] a = arg.split("\\s+");
				if (a[0].equals("4")) return "STAT 4 " + cfg.getProperty("stat4", "CID=NC GSM=NI");
				int n = Integer.parseInt(a[1]);
				String r = recs.get("BD").get(n);
				if (r == null) return "ERR 2";
				return "STAT 6 " + n + " Tipo=" + field(r, "Tipo") + " Ver=" + field(r, "V") + " "
					+ cfg.getProperty("devstat." + n, "Bat=30 LowBat=0 Tamper=0 RSSI=-60") + " Stat=" + devOn.getOrDefault(n, 0);
			}
			case "LOCAL":
				if (!arg.isEmpty()) local = arg.toUpperCase();
				return "LOCAL " + local;
			case "CMD": return cmd(arg);
			case "PAR": return par(arg);
			default: return "ERR 1";
		}
	}

	static int count(String kind) {
		int n = 0;
		for (String r : recs.get(kind).values()) if (field(r, "Stat").equals("OK")) n++;
		return n;
	}

	// one generic store per record kind, keyed by slot: a write with fields merges them into the
	// record, Stat DEL leaves a deleted mark (a device slot becomes free), a bare index reads it
	static String rec(String kind, String arg) {
		int max = switch (kind) { case "BD" -> 256; case "USER" -> 99; case "CE" -> 50; default -> 64; };
		boolean user = kind.equals("USER");
		String sep = user ? "=" : ":";
		List<String> t = toks(arg);
		String first = t.get(0);
		int n = Integer.parseInt(user ? first.substring(first.indexOf('=') + 1) : first);
		if (n < 1 || n > max) return "ERR 2";
		String rest = arg.substring(arg.indexOf(first) + first.length()).trim();
		TreeMap<Integer, String> st = recs.get(kind);
		String out;
		if (rest.isEmpty()) out = st.getOrDefault(n, "Stat" + sep + "LIV");
		else if (field(rest, "Stat").equals("DEL")) {
			if (kind.equals("BD")) { st.remove(n); devOn.remove(n); addEv(0x1532, n, 0); }
			else st.put(n, "Stat" + sep + "DEL");
			out = "Stat" + sep + "DEL";
		} else {
			String old = st.get(n);
			st.put(n, old == null || field(old, "Stat").equals("DEL") ? rest : merge(old, rest));
			out = st.get(n);
		}
		return kind + " " + (user ? "Idx=" : "") + n + " " + out;
	}

	// event log: LOGX NEW|OLD n (32-hex records), LOGX STAT, LOGX DEL; legacy LOG n ([...] records), LOG DEL
	static String log(String arg, boolean x) {
		String[] a = arg.split("\\s+");
		if (a[0].equalsIgnoreCase("DEL")) {
			evs.clear();
			return x ? "LOGX \"DEL OK\"" : "LOG DEL OK";
		}
		if (x && a[0].equalsIgnoreCase("STAT")) {
			int pend = 0;
			for (Ev e : evs) if (e.txd == 0xFFFFFFFFL) pend++;
			int cap = toInt(cfg.getProperty("logsize", "1024"), 1024);
			return "LOGX STAT Tot=" + evs.size() + " Uso=" + (evs.size() * 100 / cap) + "% Pend=" + pend;
		}
		boolean old = x && a[0].equalsIgnoreCase("OLD");
		int from = Integer.parseInt(x ? a[1] : a[0]);
		StringBuilder b = new StringBuilder(x ? "LOGX " + a[0].toUpperCase() + " " + from : "");
		int taken = 0;
		for (int i = from - 1; i >= 0 && i < evs.size() && taken < 3; i++, taken++) {
			Ev e = evs.get(old ? i : evs.size() - 1 - i);
			String acc = (account + "    ").substring(0, 4);
			if (x) b.append(String.format(" %08X%s%04X%04X%02X%02X%08X", e.ts, acc, e.code, e.zone, e.part, (int) e.ifc, e.txd));
			else b.append(String.format("[%010d %s %04X %04X %02X %02X]", e.ts, acc, e.code, e.zone, e.part,
				switch (e.ifc) { case 'E' -> 1; case 'G' -> 2; case 'W' -> 4; case 'D' -> 8; default -> 0; }));
		}
		if (taken < 3) b.append(x ? " FFFFFFFF" + "0".repeat(24) : "[0000000000 0000 0000 0000 00 00]"); // end of log
		return b.toString();
	}

	static String partCmd(String code, boolean viaCmd) {
		int i = code.indexOf(':'), p = i < 0 ? 1 : Integer.parseInt(code.substring(i + 1));
		String c = (i < 0 ? code : code.substring(0, i)).toUpperCase();
		if (c.equals("AP") && viaCmd && major() == 3) c = "AT"; // this variant arms with AP and stays with AS
		if (p < 1 || p > 6 || parts[p - 1] == 'N') return null;
		char s;
		int ev;
		switch (c) {
			case "AT" -> { s = 'A'; ev = 0x3407; }
			case "AP", "AS" -> { s = 'S'; ev = 0x3441; }
			case "D", "DP" -> { s = '-'; ev = 0x1407; }
			case "P" -> { s = 'P'; ev = 0x1120; }
			default -> { return null; }
		}
		parts[p - 1] = s;
		addEv(ev, 0, p);
		return "p:" + new String(parts);
	}

	static String devAction(int n, int act) { // 0 off, 100 on, 101 pulse, 102 toggle
		if (!recs.get("BD").containsKey(n)) return null;
		int on = devOn.getOrDefault(n, 0);
		int now = act == 0 ? 0 : act == 100 ? 1 : act == 102 ? 1 - on : on;
		devOn.put(n, now);
		addEv(act == 101 ? 0x1861 : now == 1 ? 0x1860 : 0x3860, n, 0);
		return n + " " + now;
	}

	static String cmd(String arg) {
		String[] a = arg.split("\\s+");
		int c = Integer.parseInt(a[0]), n = a.length > 1 ? toInt(a[1], -1) : -1;
		switch (c) {
			case 1: case 28: // reset / customer code: the panel restarts, no answer, sessions end
				if (c == 28) par.put(0xB1170000L, a[1]);
				sessions.clear();
				addEv(0x1305, 0, 0);
				return null;
			case 2: {
				String r = a.length > 1 ? partCmd(a[1], true) : "p:" + new String(parts);
				return r == null ? "ERR 2" : "CMD 2 " + r;
			}
			case 3: case 29: {
				int act = c == 3 ? (a.length > 3 ? 101 : toInt(a[2], 101)) : switch (field(recs.get("BD").get(n), "Acao")) {
					case "1" -> 100; case "2" -> 0; case "3" -> 102; default -> 101; };
				String r = devAction(n, act);
				return r == null ? "ERR 2" : "CMD " + c + " " + r;
			}
			case 7:
				if (arg.contains("\"")) {
					long set = LocalDateTime.parse(unq(arg.substring(arg.indexOf('"'))).trim(), DT).toEpochSecond(ZoneOffset.UTC);
					clockOfs = set - System.currentTimeMillis() / 1000;
				}
				return "CMD 7 \"" + clockText() + "\"";
			case 8: {
				long now = System.currentTimeMillis() / 1000;
				regUntil = regUntil > now ? 0 : now + toInt(cfg.getProperty("regtime", "60"), 60);
				return "CMD 8 " + Math.max(0, regUntil - now);
			}
			case 9: case 10: case 11: {
				String k = n + "." + a[2];
				if (c == 10) irCodes.add(k);
				if (c == 11) irCodes.remove(k);
				return "CMD " + c + " " + n + " " + a[2] + " " + (irCodes.contains(k) ? 1 : 0);
			}
			case 12: return "CMD 12 " + irCodes.size();
			case 13: case 15: { // device parameter read / write, answered later by CMD 14 / 16
				int id = Integer.parseInt(a[2]);
				if (c == 15) devPar.put(n + "." + id, Integer.parseInt(a[3]));
				advReq = new int[] {c + 1, n, id, toInt(cfg.getProperty("devpolls", "2"), 2)};
				return "CMD " + arg;
			}
			case 14: case 16: {
				if (advReq == null || advReq[0] != c) return "CMD " + c + " 0 253";
				int d = advReq[1], id = advReq[2];
				if (!recs.get("BD").containsKey(d)) { advReq = null; return "CMD " + c + " " + d + " 253"; }
				if (advReq[3]-- > 0) return "CMD " + c + " " + d + " 254"; // device not answered yet
				advReq = null;
				int v = devPar.getOrDefault(d + "." + id, 0);
				return String.format("CMD %d %d 0 00%02X%02X%02X%02X", c, d, id & 0xFF, id >> 8 & 0xFF, v & 0xFF, v >> 8 & 0xFF);
			}
			case 18: { // logger local (0) / remote (1); remote is valid for A1120000 days
				par.put(0x911B0000L, a[1]);
				long ts = a[1].equals("1") ? clock() + 86400L * toInt(parVal(0xA1120000L), 30) : 0xFFFFFFFFL;
				par.put(0x41040000L, String.format("%08X", ts));
				return "CMD 18 " + a[1] + " " + parVal(0x41040000L);
			}
			case 5: case 6: case 17: case 19: case 60:
				if (c == 6 || c == 60) addEv(0x1903, 0, 0);
				return "CMD " + c + " OK";
			default: return "ERR 1";
		}
	}

	static String par(String arg) {
		int sp = arg.indexOf(' ');
		String ids = sp < 0 ? arg : arg.substring(0, sp), val = sp < 0 ? "" : arg.substring(sp + 1).trim();
		long id = alias(pid(ids));
		if (id == 1) { // reset (no answer) or firmware update
			if (val.isEmpty()) return cmd("1 0");
			addEv(0x1903, 0, 0);
			return "PAR 1 " + val;
		}
		if (id == 2) {
			String r = val.isEmpty() ? "p:" + new String(parts) : partCmd(val, false);
			return r == null ? "ERR 2" : "PAR 2 " + r;
		}
		if (id == 3) {
			String[] a = val.split("\\s+");
			String r = devAction(Integer.parseInt(a[0]), a.length > 2 ? 101 : Integer.parseInt(a[1]));
			return r == null ? "ERR 2" : "PAR 3 " + r;
		}
		if (id == 0x61010000L) // firmware identification: "<model>: <MAC> - <version, 6 wide>(<name>)"
			return String.format("PAR %s %s: %s - %-6s(%s)", ids, model, mac, version, unq(parVal(NAME)));
		if (!val.isEmpty()) par.put(id, val);
		return "PAR " + ids + " " + parVal(id);
	}

	// ---------------------------------------------------------------- transports
	static void udp() throws IOException {
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(5000));
		System.out.println("stand-in panel: UDP port 5000");
		byte[] b = new byte[1500];
		while (true) {
			DatagramPacket p = new DatagramPacket(b, b.length);
			s.receive(p);
			InetAddress from = p.getAddress();
			if (!from.isAnyLocalAddress() && !from.isLoopbackAddress() && NetworkInterface.getByInetAddress(from) == null) continue;
			String req = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
			String rep = handle(req, "udp " + p.getSocketAddress(), myIp(from));
			System.out.println("UDP " + p.getSocketAddress() + " < " + req + (rep == null ? "" : "\n    > " + rep));
			if (rep != null) {
				byte[] o = rep.getBytes(StandardCharsets.UTF_8);
				s.send(new DatagramPacket(o, o.length, p.getSocketAddress()));
			}
		}
	}

	static String myIp(InetAddress to) { // the local address that reaches the sender
		if (to.isAnyLocalAddress() || to.isLoopbackAddress()) return "127.0.0.1";
		try (DatagramSocket d = new DatagramSocket()) {
			d.connect(to, 5000);
			return d.getLocalAddress().getHostAddress();
		} catch (IOException e) {
			return "127.0.0.1";
		}
	}

	static int crc(byte[] buf, int len) { // CRC-8 (poly 0x07) over LEN .. last byte before the CRC
		int crc = 0;
		for (int i = 1; i < len - 1; i++) {
			crc ^= buf[i] & 0xff;
			for (int j = 0; j < 8; j++) crc = ((crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1) & 0xff;
		}
		return crc;
	}

	static void send(OutputStream o, byte[] f) throws IOException {
		f[f.length - 1] = (byte) crc(f, f.length);
		o.write(f);
		o.flush();
	}

	static void tcp(int port) throws IOException {
		ServerSocket ss = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
		System.out.println("stand-in monitoring server: TCP 127.0.0.1:" + port);
		while (true) {
			Socket c = ss.accept();
			new Thread(() -> serve(c)).start();
		}
	}

	static void serve(Socket c) {
		String peer = "tcp " + c.getRemoteSocketAddress();
		try (c) {
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			boolean logged = false;
			int x;
			while ((x = in.read()) >= 0) {
				if (x != 2) continue;
				int len = in.read();
				if (len < 3) continue;
				byte[] f = new byte[len + 1];
				f[0] = 2;
				f[1] = (byte) len;
				if (in.readNBytes(f, 2, len - 1) < len - 1) break;
				if ((f[len] & 0xff) != crc(f, len + 1)) { System.out.println("TCP bad CRC, frame dropped"); continue; }
				switch (f[2] & 0xff) {
					case 0xAA -> { // login: MAC, SHA-256(MAC + account as 16 bits)
						if (len != 41) continue;
						byte[] m = macBytes(), h = MessageDigest.getInstance("SHA-256").digest(new byte[] {m[0], m[1], m[2], m[3], m[4], m[5],
							(byte) (Integer.parseInt(account, 16) >> 8), (byte) Integer.parseInt(account, 16)});
						int st = !Arrays.equals(Arrays.copyOfRange(f, 3, 9), m) ? 141
							: !Arrays.equals(Arrays.copyOfRange(f, 9, 41), h) ? 143
							: cfg.getProperty("online", "1").equals("1") ? 128 : 142;
						logged = st == 128;
						System.out.println("TCP " + peer + " login -> " + st);
						send(out, new byte[] {2, 4, (byte) 0xAA, (byte) st, 0});
					}
					case 0xAB -> send(out, new byte[] {2, 3, (byte) 0xAB, 0});
					case 0xAC -> {
						if (!logged) continue;
						String req = new String(f, 3, len - 3, StandardCharsets.UTF_8);
						String rep = handle(req, peer, "0.0.0.0");
						System.out.println("TCP " + peer + " < " + req + (rep == null ? "" : "\n    > " + rep));
						if (rep == null) continue;
						byte[] t = rep.getBytes(StandardCharsets.UTF_8);
						if (t.length > 251) System.out.println("TCP reply longer than a frame holds: " + t.length);
						byte[] o = new byte[t.length + 5];
						o[0] = 2;
						o[1] = (byte) (t.length + 4);
						o[2] = (byte) 0xAC;
						System.arraycopy(t, 0, o, 4, t.length);
						send(out, o);
					}
					default -> { }
				}
			}
		} catch (Exception e) {
			System.out.println("TCP " + peer + " closed: " + e);
		}
		synchronized (CentralStandIn.class) {
			sessions.remove(peer);
		}
	}

	static byte[] macBytes() {
		byte[] m = new byte[6];
		for (int i = 0; i < 6; i++) m[i] = (byte) Integer.parseInt(mac.substring(i * 3, i * 3 + 2), 16);
		return m;
	}
}
