/*
 * Gives OkHttp host lookups that keep only the IPv4 results of the system resolver, in their
 * original order.
 */
package ru.galnozo.yaplakalcom.network

import java.net.Inet4Address
import java.net.InetAddress

import okhttp3.Dns

/**
 * DNS, который отсекает IPv6 и возвращает только IPv4-адреса.
 */
class DnsSelector : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val systemAddresses = Dns.SYSTEM.lookup(hostname)
        val v4addresses = mutableListOf<InetAddress>()
        systemAddresses.forEach {
            if (it is Inet4Address) {
                v4addresses.add(it)
            }
        }
        // Empty when the host has only IPv6 addresses.
        return v4addresses
    }
}
