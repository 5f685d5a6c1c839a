// Stand-in for the DuckDNS and No-IP update servers (not their code), for the accounts given when
// it starts, keeping each name's address:
//   GET /update?domains=D&token=T[&ip=A]        OK, or KO for a wrong domain or token
//   GET /nic/update?hostname=H[&myip=A] (basic auth)  good A | nochg A | nohost | badauth
// With no address given, the caller's address is taken.
// Run: java ddns.DdnsServer <port> duck:<domain>:<token> noip:<host>:<user>:<password> ...
package ddns;

import fi.iki.elonen.NanoHTTPD;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DdnsServer extends NanoHTTPD {
    private final Map<String, String> duckTokens = new HashMap<String, String>();
    private final Map<String, String> noipLogins = new HashMap<String, String>();
    /** The address of each domain or host name. */
    public final Map<String, String> addresses = new ConcurrentHashMap<String, String>();

    public DdnsServer(int port, String... accounts) {
        super("127.0.0.1", port);
        for (String account : accounts) {
            String[] p = account.split(":", 4);
            if (p[0].equals("duck"))
                duckTokens.put(p[1], p[2]);
            else
                noipLogins.put(p[1], p[2] + ":" + p[3]);
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> q = session.getParms();
        String answer;
        if (session.getUri().equals("/update")) {
            String domain = q.get("domains");
            // The whole domains value is looked up as one name, so a comma-separated list of
            // several domains, which DuckDNS accepts and updates together, gets KO here.
            if (domain == null || !duckTokens.containsKey(domain) || !duckTokens.get(domain).equals(q.get("token")))
                answer = "KO";
            else {
                update(domain, q.get("ip"), session);
                answer = "OK";
            }
        } else if (session.getUri().equals("/nic/update")) {
            // Only a single hostname is handled, whereas No-IP accepts a comma-separated list of
            // hostnames in one request.
            String host = q.get("hostname");
            String auth = session.getHeaders().get("authorization");
            String login = auth != null && auth.startsWith("Basic ")
                    ? new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8) : "";
            if (!noipLogins.containsValue(login))
                answer = "badauth";
            else if (!login.equals(noipLogins.get(host)))
                answer = "nohost";
            else {
                String old = addresses.get(host);
                String address = update(host, q.get("myip"), session);
                answer = (address.equals(old) ? "nochg " : "good ") + address;
            }
        } else
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, answer);
    }

    private String update(String name, String given, IHTTPSession session) {
        String address = given == null || given.isEmpty() ? session.getRemoteIpAddress() : given;
        addresses.put(name, address);
        return address;
    }

    public static void main(String[] args) throws Exception {
        DdnsServer server = new DdnsServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("DDNS stand-in on http://127.0.0.1:" + server.getListeningPort());
    }
}
