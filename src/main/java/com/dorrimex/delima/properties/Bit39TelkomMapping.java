/*
 * Turns a numeric response code string into an Indonesian or English message for the user.
 * getResult parses the code, matches it in a switch of two-digit codes and a 1001 to 1008 block,
 * and falls back to a maintenance message that carries the raw code.
 */
package com.dorrimex.delima.properties;

public class Bit39TelkomMapping {


	/**
	 * kode is parsed with Integer.parseInt, so leading zeros are ignored ("05" reaches case 5),
	 * and a null, empty or non-numeric kode throws NumberFormatException to the caller.
	 */
	public static String getResult(String kode) {
		String hasil = "";
		int kodeInt = Integer.parseInt(kode);
	    switch (kodeInt) {
	        
	        // Codes 5 and 14 return the same unregistered-number message.
	        case 5: {
	        	hasil = "Transaksi ditolak karena nomor telepon/ nomor billing tidak terdaftar";
	        	break;
	        }
	        case 6: {
	        	hasil = "Transaksi ditolak karena terjadi error di H2H";
	        	break;
	        }
	        case 12: {
	        	hasil = "Transaksi ditolak karena flow transaksi tidak valid";
	        	break;
	        }
	        case 13: {
	        	hasil = "Amount Transaksi berisi 0 atau tidak sama dengan jumlah tunggakan";
	        	break;
	        }
	        case 14: {
	        	hasil = "Transaksi ditolak karena nomor telepon/ nomor billing tidak terdaftar";
	        	break;
	        }
	        case 16: {
	        	hasil = "ID Pelanggan DIBLOKIR hubungi PLN";
	        	break;
	        }
	        case 23: {
	        	hasil = "System maintenance";
	        	break;
	        }
	        case 30: {
	        	hasil = "Nomor pelanggan tidak ditemukan / tidak valid";
	        	break;
	        }
	        // Codes 68, 82 and 96 all return the same timeout message.
	        case 68: {
	        	hasil = "Waktu Transaksi Habis";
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
	        case 82: {
	        	hasil = "Waktu Transaksi Habis";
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
	        case 96: {
	        	hasil = "Waktu Transaksi Habis";
	        	break;
	        }
	        // Codes 1001 to 1008 form a separate block with English messages.
	        case 1001: {
	        	hasil = "Authentification Failure";
	        	break;
	        }
	        case 1002: {
	        	hasil = "Signature Error";
	        	break;
	        }
	        case 1003: {
	        	hasil = "General Error";
	        	break;
	        }
	        case 1004: {
	        	hasil = "Out of Stock";
	        	break;
	        }
	        case 1005: {
	        	hasil = "Undefined Code";
	        	break;
	        }
	        case 1006: {
	        	hasil = "Undefined Transaction ID";
	        	break;
	        }
	        case 1007: {
	        	hasil = "Missing Parameter";
	        	break;
	        }
	        case 1008: {
	        	hasil = "IP Authentification Failure";
	        	break;
	        }
	        // The raw string is appended, not the parsed int: "0099" gives "System maintenance
	        // 0099", while "023" matches case 23 and gives "System maintenance" alone.
	        default:
	        	hasil = "System maintenance " + kode;
	        	break;
	    }
	    return hasil;
	}
}
