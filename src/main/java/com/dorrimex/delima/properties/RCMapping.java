/*
 * Translates a numeric response code string into an Indonesian message for the user. getResult
 * parses the code as an int and looks it up in a switch. The switch covers two-digit codes and a
 * block starting at 7000; unmatched codes get a generic maintenance message carrying the code.
 * Many two-digit messages match those in Bit39TelkomMapping, but the sets differ. This table adds
 * 70 and the 7000-range codes. It lacks 5, 16, 30, 68, 82, 96 and 1001 to 1008.
 */
package com.dorrimex.delima.properties;

public class RCMapping {


	/**
	 * Integer.parseInt drops leading zeros, so "0070" reaches case 70, while a null, empty or
	 * non-numeric kode throws NumberFormatException back to the caller.
	 */
	public static String getResult(String kode) {
		String hasil = "";
		int kodeInt = Integer.parseInt(kode);
	    switch (kodeInt) {
	        
	    	case 6: {
	        	hasil = "Transaksi ditolak karena terjadi error di H2H";
	        	break;
	        }
	        case 12: {
	        	hasil = "Transaksi ditolak karena flow transaksi tidak valid";
	        	break;
	        }
	        // The wording differs from code 13 in Bit39TelkomMapping, which begins with "Amount
	        // Transaksi".
	        case 13: {
	        	hasil = "Transaction berisi 0 atau tidak sama dengan jumlah tunggakan";
	        	break;
	        }
	        case 14: {
	        	hasil = "Transaksi ditolak karena nomor telepon/ nomor billing tidak terdaftar";
	        	break;
	        }
	        case 23: {
	        	hasil = "System maintenance";
	        	break;
	        }
	        // Code 70 appears only in this table; it reports that the chosen denomination has run
	        // out.
	        case  70: {
	        	hasil = "Denom Tersebut Habis";
	        	break;
	        }
	        case 76: {
	        	hasil = "Transaksi ditolak karena nama pelanggan tidak sama dalam dua bill dengan nomor telepon yang sama.";
	        	break;
	        }
	        case 77: {
	        	hasil = "Transaksi ditolak karena nomor telepon yang dimaksud telah melampaui batas maksimum jumlah bill (maksimum 3 bill)";
	        	break;
	        }
	        case 78: {
	        	hasil = "Transaksi ditolak karena terdapat dua bill dalam satu bulan yang sama";
	        	break;
	        }
	        case 79: {
	        	hasil = "Transaksi ditolak karena nomor telepon khusus, misalnya nomor ABRI/Pemerintah";
	        	break;
	        }
	        case 80: {
	        	hasil = "Transaksi ditolak karena nomor referensi bill tidak terdaftar";
	        	break;
	        }
	        case 81: {
	        	hasil = "Transaksi ditolak karena masih ada tunggakan yang harus dibayar";
	        	break;
	        }
	        case 88: {
	        	hasil = "Tagihan Sudah Terbayar";
	        	break;
	        }
	        case 89: {
	        	hasil = "Transaksi ditolak karena settlement date tidak sama";
	        	break;
	        }
	        case 90: {
	        	hasil = "Transaksi ditolak karena sistem sedang dalam proses cutoff";
	        	break;
	        }
	        case 91: {
	        	hasil = "komunikasi ke host terputus";
	        	break;
	        }
	        case 92: {
	        	hasil = "Transaksi ditolak karena nomor prefix telepon tidak";
	        	break;
	        }
	        
	        // Codes from 7000 up form a second block in which some codes share wording: 7014 and
	        // 7016 both give "Transaksi Tidak Valid", and 7045 and 7061 both give "Kode Referensi
	        // Tidak Valid".
	        case 7000: {
	        	hasil = "Sistem Sedang Dalam Perbaikan";
	        	break;
	        }
	         
	        case 7004: {
	        	hasil = "Koneksi Terputus";
	        	break;
	        }
	        
	        case 7011: {
	        	hasil = "Akun Pengirim Belum Teregister";
	        	break;
	        }
	        
	        case 7012: {
	        	hasil = "Format Salah";
	        	break;
	        }
	        
	        case 7014: {
	        	hasil = "Transaksi Tidak Valid";
	        	break;
	        }
	        
	        case 7016: {
	        	hasil = "Transaksi Tidak Valid";
	        	break;
	        }
	        
	        case 7017: {
	        	hasil = "Nomor/Akun Pengirim Tidak Dikenali";
	        	break;
	        }
	        
	        case 7020: {
	        	hasil = "Akun Tidak Valid";
	        	break;
	        }
	        
	        case 7026: {
	        	hasil = "Format Tidak Valid";
	        	break;
	        }
	        
	        case 7045: {
	        	hasil = "Kode Referensi Tidak Valid";
	        	break;
	        }
	        
	        case 7050: {
	        	hasil = "Amount Tidak Valid";
	        	break;
	        }
	        
	        case 7060: {
	        	hasil = "Type Transaksi Tidak Valid";
	        	break;
	        }
	        
	        case 7061: {
	        	hasil = "Kode Referensi Tidak Valid";
	        	break;
	        }
	        
	        case 7062: {
	        	hasil = "Input Salah";
	        	break;
	        }
	        
	        case 7063: {
	        	hasil = "Salah Data Input";
	        	break;
	        }
	        
	        case 7065: {
	        	hasil = "Akun Sementara Tidak Dapat Melakukan Transaksi";
	        	break;
	        }
	         
	        case 7066: {
	        	hasil = "Hubungi Helpdesk untuk Memastikan Status Transaksi";
	        	break;
	        }
	        
	        case 7067: {
	        	hasil = "Bank Tujuan Tidak Merespon";
	        	break;
	        }
	        
	        // 7101 and 7102 report insufficient balance and a reached transfer limit. 7105 to 7107
	        // reject an unknown bank code, account number or product code.
	        case 7101: {
	        	hasil = "Saldo Tidak Mencukupi";
	        	break;
	        }
	         
	        case 7102: {
	        	hasil = "Mencapai Limit Transfer";
	        	break;
	        }
	        
	        case 7105: {
	        	hasil = "Kode bank Tidak Dikenal";
	        	break;
	        }
	        
	        case 7106: {
	        	hasil = "Nomor Rekening Tidak Dikenal";
	        	break;
	        }
	        
	        case 7107: {
	        	hasil = "Kode Produk Salah";
	        	break;
	        }
	        
	        case 7126: {
	        	hasil = "Username Salah";
	        	break;
	        }
	        
	        case 7127: {
	        	hasil = "Signature Salah";
	        	break;
	        }
	        
	        // 7133 describes a transaction already confirmed as successful, yet it goes through
	        // the same lookup and returns a message like any other code.
	        case 7133: {
	        	hasil = "Transaksi Sudah Terkonfirmasi Sukses";
	        	break;
	        }
	        
	        case 7134: {
	        	hasil = "Transaksi Belum Terkonfirmasi";
	        	break;
	        }
	        
	        case 7136: {
	        	hasil = "ID Transaksi tidak Sesuai";
	        	break;
	        }
	        
	        case 7138: {
	        	hasil = "Kode Voucher Tidak Dikenali";
	        	break;
	        }
	        
	        // Any code not listed, 0 included, returns "System maintenance " plus the raw kode
	        // string, so "7999" yields "System maintenance 7999" and leading zeros in the input
	        // are kept in the text.
	        default:
	        	hasil = "System maintenance " + kode;
	        	break;
	    }
	    return hasil;
	}
}
