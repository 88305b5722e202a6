/*
 * Runs DNS queries with the dnsjava library and formats the answers as text for a network
 * diagnosis report. lookupAll issues three queries in a fixed order (CNAME, A, then NS) and joins
 * their outputs with newlines. It also adds every A record found among the answers to the caller's
 * list, so later probes can use those addresses. The NS query additionally appends the addresses
 * of the default resolvers.
 */
package com.mivaro.statistics.tools.netcheck;

import java.net.InetAddress;
import java.util.List;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * DNS解析类
 */
public final class DnsLookup {
	
	private static DnsLookup instance;
	
	public static DnsLookup getInstance() {
		if (instance == null) {
			instance = new DnsLookup();
		}
		return instance;
	}
	
	/**
	 * Each part is trimmed so that a trailing newline does not leave blank lines in the report.
	 * The list argument is filled in place, not replaced.
	 */
	public static String lookupAll(String host, List<InetAddress> inetAdressArray) {
		String dnsValue = DnsLookup.lookup(host, Type.CNAME, inetAdressArray, false).trim() + "\n";
		dnsValue += DnsLookup.lookup(host, Type.A, inetAdressArray, false).trim() + "\n";
		dnsValue += DnsLookup.lookup(host, Type.NS, inetAdressArray, true).trim();
		return dnsValue;
	}
	
	private static String lookup(String host, int type, List<InetAddress> inetAdressArray,
			boolean hasDNSServer) {
		StringBuilder sb = new StringBuilder();
		try {
			Lookup lookup = new Lookup(host, type);
			lookup.run();
			int result = lookup.getResult();
			// On failure, one line with the host, the record type name and dnsjava's error text
			// stands in for the answers, so the report still shows which query failed.
			if (result != Lookup.SUCCESSFUL) {
				sb.append(host);
				sb.append(" ");
				sb.append(Type.string(type));
				sb.append("  error: ");
				sb.append(lookup.getErrorString());
				sb.append("\n");
			} else {
				Record[] records = lookup.getAnswers();
				for (Record record : records) {
					sb.append(record.toString());
					sb.append("\n");
					if (record instanceof ARecord) {
						InetAddress i = ((ARecord) record).getAddress();
						inetAdressArray.add(i);
					}
				}
			}
			// Only the NS call requests this. If the default resolver is not an ExtendedResolver
			// made of SimpleResolvers, the cast throws and the Throwable catch below turns that
			// into a single error line.
			if (hasDNSServer) {
				Resolver[] mResolvers = ((ExtendedResolver) Lookup.getDefaultResolver())
						.getResolvers();
				sb.append("DNS IP:");
				for (Resolver r : mResolvers) {
					sb.append('\n');
					sb.append(((SimpleResolver) r).getAddress().toString());
				}
			}
			
			lookup.setCache(null);
			return sb.toString();
		} catch (TextParseException e) {
			return host + " " + Type.string(type) + "  error: " + e.getMessage();
		} catch (Throwable e) {
			return host + " " + Type.string(type) + "  error: " + e.getMessage();
		}
	}
}
