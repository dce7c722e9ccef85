/*
 * Expands a 16-, 24- or 32-byte key into 32-bit round key words and runs byte data, block by
 * block, through table-driven rounds built on the inverse round tables and the derived decryption
 * keys. The key-taking constructor does all setup: it packs the key into words held in longs,
 * expands them into roundKeys, then builds decryptKeys in reverse round order, passing the middle
 * rounds through invMixWords. process cuts the input into blockSize chunks for cipherBlock, which
 * XORs in the first decryption key, calls roundStep once per middle round and finishes with
 * LookupTables. Words are packed little-endian, lowest byte index lowest, and normalize keeps
 * every word in the unsigned 32-bit range after each stage.
 */
package unnamed;

public final class AesCipher {
   
	/**
	 * Read one entry per key expansion iteration through rconIndex; its 29 entries cover the
	 * longest run, a 16-byte key with a 32-byte block, where sizeFactor is 116 and the loop steps
	 * 0, 4, ..., 112.
	 */
	private static final int[] rcon = { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x1b, 0x36,0x6c, 0xd8, 0xab, 0x4d, 0x9a, 0x2f, 0x5e, 0xbc, 0x63, 0xc6,0x97, 0x35, 0x6a, 0xd4, 0xb3, 0x7d, 0xfa, 0xef, 0xc5 };
	/**
	 * Only the no-argument constructor reads this, copying its first keySize entries into key.
	 */
	private static int[] sbox = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
	

	/**
	 * Block length in bytes, one of 16, 24 or 32; each nb switch below maps it to 4, 6 or 8 words,
	 * so nb always equals blockWords.
	 */
	private int blockSize=0;
	private int expandedSize=0;        //4*blockSize
	/**
	 * Each entry holds one word in the low 32 bits of a long; with at most 15 round keys of 8
	 * words, 120 of the 128 slots for a 32-byte block are the most ever filled.
	 */
	private long[] roundKeys;			//encryption keys
	/**
	 * Stored in reverse round order, so cipherBlock can read it front to back starting at index 0.
	 */
	private long[] decryptKeys;		//decryption keys
	private int keySize=0;
	private int[] key; 
	private int keyWords;
	private int blockWords;
	private int rounds;

	/**
	 * Sets a 24-byte block and key size but runs no key expansion, so roundKeys and decryptKeys
	 * stay all zero and rounds stays 0.
	 */
	public AesCipher() {
	

			this.blockSize=24;
			this.expandedSize=(4 * blockSize);        //4*blockSize
			this.roundKeys = new long[expandedSize];        //encryption keys
			this.decryptKeys = new long[expandedSize];   

			this.keySize=24;
			this.key=new int[keySize];
			System.arraycopy(sbox, 0, key, 0, keySize);
			blockWords = blockSize / 4;
	}
	
   /**
    * Checks both lengths before any field is set, so a bad key or block size throws
    * IllegalArgumentException and leaves no partly built object behind.
    */
   public AesCipher(int[] key, int blockSize) {
	   
	   	int keylength=key.length;
		if(keylength!=16 && keylength!=24 && keylength!=32 ){
			throw new IllegalArgumentException("Key size should be 16,24 or 32!");
		}
		
		if (blockSize != 16 && blockSize != 24 && blockSize != 32) {
	           throw new IllegalArgumentException("Block size should be 16,24 or 32!");
	        }
		

		this.blockSize=blockSize;

		this.key=new int[keylength];
		// The key is copied into a new array, so later changes to the caller's array do not affect
		// this cipher.
		System.arraycopy(key, 0, this.key, 0, keylength);
		this.keySize=keylength;	

		this.expandedSize=(4 * blockSize);      
		this.roundKeys = new long[expandedSize];  
		this.decryptKeys = new long[expandedSize];     
			
		this.blockWords = this.blockSize / 4;
		  
		
		// keyWords is the key length in 4-byte words; only 16, 24 and 32 pass the check above, so
		// one case always matches.
		switch(keylength){
		case 16:
			keyWords=4;
			break;
		case 24:
			keyWords=6;
			 break;
			case 32:
				keyWords=8;
		}
		//expandKeys
	    rounds = (keyWords > blockWords ? keyWords : blockWords) + 6;
		
	    
	    
        // Scratch buffer reused for every packWord call; each word takes four consecutive key
        // bytes, lowest index in the low byte.
        int[] bytes = new int[4];
        
		// copy the first block of key material as the first roundKey
		    System.arraycopy(key, 0, bytes, 0, 4);
            roundKeys[0] = packWord(bytes);
            System.arraycopy(key, 4, bytes, 0, 4);
            roundKeys[1] = packWord(bytes);
            System.arraycopy(key, 8, bytes, 0, 4);
            roundKeys[2] = packWord(bytes);
            System.arraycopy(key, 12, bytes, 0, 4);
            roundKeys[3] = packWord(bytes);
		// cbits is the total number of key words needed, one block per round plus the initial one;
		// for a 16-byte key and block, rounds is 10, cbits 44 and sizeFactor 40.
		final int cbits = (rounds + 1) * blockWords;
		final int sizeFactor = cbits - keyWords;

		// expand the remaining round keys
		int rconIndex = 0;
		int roundKeysIndex = 0;
		// Each pass appends keyWords new words after the current group: the first comes from the
		// last word of the previous group through mixWord and rcon, and each later one XORs the
		// word keyWords back with the word just written.
		switch (keyWords) {
		case 4: {
			// keySize = 128
			do {
				// With a 16-byte key and block the index runs 0, 4, ..., 36, so ten passes use
				// rcon[0] to rcon[9] and fill words 4 to 43.
				roundKeys[roundKeysIndex + 4 + 0] = roundKeys[roundKeysIndex + 0] ^ mixWord(roundKeys[roundKeysIndex + 3], 3) ^ rcon[rconIndex++]; 
				roundKeys[roundKeysIndex + 4 + 1] = roundKeys[roundKeysIndex + 1] ^ roundKeys[roundKeysIndex + 4];
				roundKeys[roundKeysIndex + 4 + 2] = roundKeys[roundKeysIndex + 2] ^ roundKeys[roundKeysIndex + 5];
				roundKeys[roundKeysIndex + 4 + 3] = roundKeys[roundKeysIndex + 3] ^ roundKeys[roundKeysIndex + 6];
				roundKeysIndex += 4;
			} while (roundKeysIndex<sizeFactor);
			
 
			break;        
		}
		case 6: {
			// keySize = 192
            System.arraycopy(key, 16, bytes, 0, 4);
             roundKeys[4] = packWord(bytes);
            System.arraycopy(key, 20, bytes, 0, 4);
            roundKeys[5] = packWord(bytes);
			do {
				roundKeys[roundKeysIndex + 6 + 0] = roundKeys[roundKeysIndex + 0] ^ mixWord(roundKeys[roundKeysIndex + 5],3) ^ rcon[rconIndex++];
				roundKeys[roundKeysIndex + 6 + 1] = roundKeys[roundKeysIndex + 1] ^ roundKeys[roundKeysIndex + 6];
				roundKeys[roundKeysIndex + 6 + 2] = roundKeys[roundKeysIndex + 2] ^ roundKeys[roundKeysIndex + 7];
				roundKeys[roundKeysIndex + 6 + 3] = roundKeys[roundKeysIndex + 3] ^ roundKeys[roundKeysIndex + 8];
				roundKeys[roundKeysIndex + 6 + 4] = roundKeys[roundKeysIndex + 4] ^ roundKeys[roundKeysIndex + 9];
				roundKeys[roundKeysIndex + 6 + 5] = roundKeys[roundKeysIndex + 5] ^ roundKeys[roundKeysIndex + 10];
				roundKeysIndex += 6;
			} while (roundKeysIndex <sizeFactor);
	
			
			break;
		}
		case 8: {
			// keySize = 256
            System.arraycopy(key, 16, bytes, 0, 4);
            roundKeys[4] = packWord(bytes);
            System.arraycopy(key, 20, bytes, 0, 4);
            roundKeys[5] = packWord(bytes);
            System.arraycopy(key, 24, bytes, 0, 4);
            roundKeys[6] = packWord(bytes);
            System.arraycopy(key, 28, bytes, 0, 4);
            roundKeys[7] = packWord(bytes);
			do {
				roundKeys[roundKeysIndex + 8 + 0] = roundKeys[roundKeysIndex + 0] ^ mixWord(roundKeys[roundKeysIndex + 7],3) ^ rcon[rconIndex++];
				roundKeys[roundKeysIndex + 8 + 1] = roundKeys[roundKeysIndex + 1] ^ roundKeys[roundKeysIndex + 8];
				roundKeys[roundKeysIndex + 8 + 2] = roundKeys[roundKeysIndex + 2] ^ roundKeys[roundKeysIndex + 9];
				roundKeys[roundKeysIndex + 8 + 3] = roundKeys[roundKeysIndex + 3] ^ roundKeys[roundKeysIndex + 10];
				// Only 8-word keys add this step: the fifth word of a group passes through mixWord
				// with position 0, so no rotation and no rcon term.
				roundKeys[roundKeysIndex + 8 + 4] = roundKeys[roundKeysIndex + 4] ^ mixWord(roundKeys[roundKeysIndex + 11],0);
				roundKeys[roundKeysIndex + 8 + 5] = roundKeys[roundKeysIndex + 5] ^ roundKeys[roundKeysIndex + 12];
				roundKeys[roundKeysIndex + 8 + 6] = roundKeys[roundKeysIndex + 6] ^ roundKeys[roundKeysIndex + 13];
				roundKeys[roundKeysIndex + 8 + 7] = roundKeys[roundKeysIndex + 7] ^ roundKeys[roundKeysIndex + 14];
				roundKeysIndex += 8;
			} while (roundKeysIndex < sizeFactor );
			
			break;
		}
		}
		
		
		
		
	        // Expansion XORs raw table entries, so any sign-extended negatives are mapped back to
	        // unsigned 32-bit values before the words are copied into decryptKeys.
	        normalize(roundKeys);
	        
	        
	        // pre-calculate the word length of Nb
	        int nb = 0;
	        switch (this.blockSize){
	        case 16:
	        	nb=4;
	        	break;
	        case 24:
	        	nb=6;
	        	break;
	        case 32:
	        	nb=8;
	        	break;	
	        }
	        
	        // the first encryption key becomes the last decryption key

	        int dkIndex = blockWords * rounds;
	        
	        // w3 holds one round key taken from roundKeys and w4 the transformed copy written to
	        // decryptKeys; both are nb words long.
	        long[] w4 = new long[nb];
	        long[] w3 = new long[nb];
	        

	        // The round 0 encryption key goes unchanged into the last slot, at word blockWords *
	        // rounds.
	        System.arraycopy(roundKeys, 0, w3, 0, nb);
	        copyWords(w4, w3);
	        normalize(w4);
	        System.arraycopy(w4, 0, decryptKeys, dkIndex, nb); 
	        dkIndex += nb;
	        
	        int ekIndex = nb+0; 
	        // Adding nb then subtracting two blocks steps back one block per round; for 4-word
	        // blocks and 10 rounds the keys land at 40, 36, ..., 4 and finally 0.
	        dkIndex -= blockWords*2;

            
	        // process and pre-calculate decryption keys
	        for (int round = 1; round < rounds; round++) {
	            // copy it to temp
	    		System.arraycopy(roundKeys, ekIndex, w3, 0, nb);
	    		ekIndex += nb;
	            
	            // transform the encryption key to a decryption key
	            invMixWords(w4, w3); 
	            normalize(w4);
	            System.arraycopy(w4, 0, decryptKeys, dkIndex, nb);
	            
	            dkIndex += nb;
	            dkIndex -= blockWords*2;

	        }
	        
	        // copy the last encryption key to the front of the decryption keys
	        System.arraycopy(roundKeys, ekIndex, w3, 0, nb);
	        // The last encryption round key ends at decryptKeys index 0, the key cipherBlock XORs
	        // in first.
	        copyWords(w4, w3);
	        normalize(w4);
	        System.arraycopy(w4, 0, decryptKeys, dkIndex, nb);
	        
	    
	        
	}
	
   /**
    * Output has exactly the input length; an empty input returns an empty array without calling
    * cipherBlock.
    */
   public final int[] process(int[] bytes) {
	    int bLen = bytes.length;
	    int left = bLen;
	    int offset = 0;

	    int[] out = new int[bLen];

      
	    // One block buffer reused for every block; cipherBlock returns a new array each time, so
	    // out never aliases it.
	    int[] curBlock2=new int[blockSize];

	    while (left > 0){
            int[] res;
            if (left >=blockSize) {
                System.arraycopy(bytes, offset, curBlock2, 0, blockSize);
            	res=cipherBlock(curBlock2);
                System.arraycopy(res, 0, out, offset, blockSize);
                left=left-blockSize;
                offset=offset+blockSize;
            }
            else{
            	// A short final block overwrites only its first left bytes, so the rest of
            	// curBlock2 keeps the previous block's tail, or zeros if there was none, and only
            	// left bytes of the result are copied out; for 40 bytes with a 16-byte block that
            	// is two full blocks and then 8 bytes.
            	System.arraycopy(bytes, offset, curBlock2, 0, left);
            	res=cipherBlock(curBlock2);
            	System.arraycopy(res, 0, out, offset, left);

            	left=0;
            }
            
	    	
	    }
	    	
	    
	
	    return out;
	}
   
    
/**
 * Returns a new array of inBytes.length bytes, of which the first blockSize are written; inBytes
 * must hold at least blockSize bytes.
 */
private int[] cipherBlock(int[] inBytes) {
        // Both state buffers are sized for the largest block of 8 words; smaller blocks use only
        // their first nb entries.
        long[] ws1 = {0,0,0,0, 0L,0,0,0};
        long[] ws2 = {0,0,0,0, 0,0,0,0};
        long t0;
        
        int nb=0;
        switch (blockSize){
        case 16:
        	nb=4;
        	break;
        case 24:
        	nb=6;
        	break;
        case 32:
        	nb=8;
        	break;	
        }
        
        int[] bytes = new int[4];
        for (int i = 0; i < nb; i++){
            System.arraycopy(inBytes, i << 2, bytes, 0, 4);
            // Initial round key XOR using decryptKeys[0..nb-1].
            ws1[i] = packWord(bytes) ^ decryptKeys[i];
        }
        
        normalize(ws1);
        
        int ek = 0 + blockWords;
        // Cases fall through on purpose: 14 rounds do 2 + 2 + 9 round steps and 12 do 2 + 9, each
        // plus the final round, so the step count is always rounds - 1; rounds is the larger of
        // keyWords and blockWords plus 6.
        switch (rounds)
        {
            case 14:
                {
                    roundStep(ws2, ws1, ek);
                    normalize(ws1);
                    normalize(ws2);
                    
                    roundStep(ws1, ws2, ek + blockWords);
                    normalize(ws1);
                    normalize(ws2);
                    
                    // Each pair of steps leaves the state back in ws1, so the next case starts
                    // from the same buffer.
                    ek += blockWords*2;
                }
               
            case 12:
                {
                    roundStep(ws2, ws1, ek);
                    normalize(ws1);
                    normalize(ws2);
                    
                    roundStep(ws1, ws2, ek + blockWords);
                    normalize(ws1);
                    normalize(ws2);
                    
                    ek += blockWords*2;
                }
                
            case 10:
                {
                	
				roundStep(ws2, ws1, ek);
				normalize(ws1);
				normalize(ws2);

				roundStep(ws1, ws2, ek + blockWords);
				normalize(ws1);
				normalize(ws2);

				roundStep(ws2, ws1, ek + (2 * blockWords));
				normalize(ws1);
				normalize(ws2);

				roundStep(ws1, ws2, ek + (3 * blockWords));
				normalize(ws1);
				normalize(ws2);
				
				roundStep(ws2, ws1, ek + (4 * blockWords));
				normalize(ws1);
				normalize(ws2);

				roundStep(ws1, ws2, ek + (5 * blockWords));
				normalize(ws1);
				normalize(ws2);

				roundStep(ws2, ws1, ek + (6 * blockWords));
				normalize(ws1);
				normalize(ws2);

				roundStep(ws1, ws2, ek + (7 * blockWords));
				normalize(ws1);
				normalize(ws2);

				roundStep(ws2, ws1, ek + (8 * blockWords));
				normalize(ws1);
				normalize(ws2);

				// Nine steps alternate buffers and end in ws2, so the final round reads ws2 and
				// writes ws1, which is then unpacked.
				ek += 9 * blockWords;
                	
        		// final round uses its own lookup tables
				int nb2=0;
		        switch (blockSize){
		        case 16:
		        	nb2=4;
		        	break;
		        case 24:
		        	nb2=6;
		        	break;
		        case 32:
		        	nb2=8;
		        	break;	
		        }
                // Same column selection as roundStep but with LookupTables, reading the last nb
                // decryption key words.
                for (int i = 0; i < nb2; i++)
                {
                    int r = i;
                    t0 = decryptKeys[ek++];

                    long [] inWords=ws2;
                    t0 ^= LookupTables.tables[0][byteAt(selectWord(inWords,0,r),0)];
                    t0 ^= LookupTables.tables[1][byteAt(selectWord(inWords,1,r),1)];
                    t0 ^= LookupTables.tables[2][byteAt(selectWord(inWords,2,r),2)]; 
                    t0 ^= LookupTables.tables[3][byteAt(selectWord(inWords,3,r),3)];
                    
                    ws1[i] = t0;
                }
                       
                normalize(ws1);
                normalize(ws2);
               
            }

        

        
        
        }
        int[] outBytes = new int[inBytes.length];
        int nb3=0;
        switch (blockSize){
        case 16:
        	nb3=4;
        	break;
        case 24:
        	nb3=6;
        	break;
        case 32:
        	nb3=8;
        	break;
        }
        // Unpacks each word little-endian, the reverse of packWord, so byte 4i is the low byte of
        // word i.
        for (int i = 0; i < nb3; i++) {
            t0 = ws1[i];
            bytes[0] = (int) (t0 & 0xff);
            bytes[1] = (int) ((t0 >> 8) & 0xff);
            bytes[2] = (int) ((t0 >> 16) & 0xff);
            bytes[3] = (int) ((t0 >> 24) & 0xff);
        
            System.arraycopy(bytes, 0, outBytes, i << 2, 4);
            
        }
        
        return outBytes;
    }
    

   /**
    * Computes one round from inWords into out, using nb decryption key words starting at ekIndex;
    * for column i it takes byte r of the word selectWord picks for row r, looks each up in
    * InvRoundTables table r and XORs them with the key word.
    */
   private void roundStep(long[] out, long[] inWords, int ekIndex)
   {
       long t = 0;
       int nb=0;
       switch (blockSize){
       case 16:
       	nb=4;
       	break;
       case 24:
       	nb=6;
       	break;
       case 32:
       	nb=8;
       	break;	
       }
       for (int i = 0; i < nb; i++)
       {
           int r = i;
           t = decryptKeys[ekIndex++];
           t ^= (InvRoundTables.tables[0][byteAt(selectWord(inWords,0,r),0)]
           		^ InvRoundTables.tables[1][byteAt(selectWord(inWords,1,r),1)]
           		^ InvRoundTables.tables[2][byteAt(selectWord(inWords,2,r),2)]
           		^ InvRoundTables.tables[3][byteAt(selectWord(inWords,3,r),3)]);

           out[i] = t;
       }
    
   }

   
   
   
	/**
	 * Returns words[(col - s) mod Nb], where s is the row shift: 0, 1, 2, 3 for rows 0 to 3, but
	 * 0, 1, 3, 4 for 8-word blocks; for example row 2, column 0 with 6 words gives words[4].
	 */
	private long selectWord(final long[] words, final int row, final int col) {
	    long t1;

	    if (row == 0) {
	        if (col == 0) {
	            t1 = words[0];
	        } else if (col == 1) {
	            t1 = words[1];
	        } else if (col == 2) {
	            t1 = words[2];
	        } else if (col == 3) {
	            t1 = words[3];
	        } else {
	            if (col == 4) {
	                t1 = words[4];
	            } else if (col == 5) {
	                t1 = words[5];
	            } else if (col == 6) {
	                t1 = words[6];
	            } else {
	                t1 = words[7];
	            }
	        }
	    } else if (row == 1) {
	        if (col == 0) {
	            if(blockWords == 4 ){
	            	t1 = words[3];
	            }else if(blockWords == 8){
	            	t1 = words[7];
	            }else{
	            	t1 = words[5];
	            }
	        } else if (col == 1) {
	            t1 = words[0];
	        } else if (col == 2) {
	            t1 = words[1];
	        } else if (col == 3) {
	            t1 = words[2];
	        } else {
	            if (col == 4) {
	                t1 = words[3];
	            } else if (col == 5) {
	                t1 = words[4];
	            } else if (col == 6) {
	                t1 = words[5];
	            } else {
	                t1 = words[6];
	            }
	        }
	    } else if (row == 2) {
	        if (col == 0) {
	        	if(blockWords == 4){
	            t1 = words[2];
	        	}else if(blockWords == 8){
	        	 t1 = words[5];
	        	}else{
	            	t1 = words[4];
	            }	
	        } else if (col == 1) {
	        	if(blockWords == 4){
		            t1 = words[3];
		        }else if(blockWords == 8){
		        	t1 = words[6];
		        }else{
		            	t1 = words[5];
		        }
	        } else if (col == 2) {
	        	if(blockWords == 8){
	        	t1 = words[7];
	        	}else{
		        	t1 = words[0];
		        }
	        } else if (col == 3) {
	        	if(blockWords == 8){
	        	t1 = words[0];
	        	}else{
		        	t1 = words[1];
		        }
	        } else {
	            if (col == 4) {
	            	if(blockWords == 8){
	            	t1 = words[1];
	            	}else{
	        	        t1 = words[2];
	        	    }
	            } else if (col == 5) {
	            	if(blockWords == 8){
	            	 t1 = words[2];
	            	}else{
	        	        t1 = words[3];
	        	    }
	            } else if (col == 6) {
	                t1 = words[3];
	            } else {
	                t1 = words[4];
	            }
	        }
	    } else {
	        if (col == 0) {
	        	if(blockWords == 4){
	               t1 = words[1];
	                }else if(blockWords == 8){
	                 t1 = words[4];
	                }else{
	            	    t1 = words[3];
	                 }
	        } else if (col == 1) {
	        	if(blockWords == 4){
	               t1 = words[2];
	                }else if(blockWords == 8){
	                 t1 = words[5];
	                }else{
	            	    t1 = words[4];
	                 }
	        } else if (col == 2) {
	        	 if(blockWords == 4){
	 	            t1 = words[3];
	 	        }else if(blockWords == 8){
	 	        	t1 = words[6];
	 	        }else{
	 	            	t1 = words[5];
	 	        }
	        } else if (col == 3) {
	        	if(blockWords == 8){
	            	t1 = words[7];
	            	}else{
		        	    t1 = words[0];
		        	}
	        } else {
	            if (col == 4) {
	            	if(blockWords == 8){
	            	    t1 = words[0];
	            	}else{
	        	        t1 = words[1];
	        	    }
	            } else if (col == 5) {
	            	if(blockWords == 8){
	                 t1 = words[1];
	            	}else{
	        	        t1 = words[2];
	        	    }
	            } else if (col == 6) {
	                t1 = words[2];
	            } else {
	                t1 = words[3];
	            }
	        }
	    }

	    return t1;
	}
	
	   /**
	    * The byte cast sign-extends, so the correction maps it back to 0..255; for 0x80 at
	    * position 0 the cast gives -128, returned as 128.
	    */
	   private static final int byteAt(final long x, final long pos) {
	        int xi = (byte) (x >> (8 * pos));
	        return (xi < 0) ? xi + 0x100 : xi;
	    }
	   
	    /**
	     * Adds 2^32 to each negative entry, so -1 becomes 0xFFFFFFFF; entries below -2^32 would
	     * still be negative.
	     */
	    private static void normalize(long[] is) {
	        for (int i = 0; i < is.length; i++) {
	            if (is[i] < 0) {
	                is[i] += 0x100000000L;
	            }
	        }
	    }
	    /**
	     * Expects each entry in 0..255; for {0x01, 0x02, 0x03, 0x04} the result is 0x04030201.
	     */
	    private static long packWord(final int[] bytes) {
	        long n = bytes[0];
	        n |= ((long) bytes[1]) << 8;
	        n |= ((long) bytes[2]) << 16;
	        n |= ((long) bytes[3]) << 24;
	        return n;
	    }
	    /**
	     * Table i reads byte (i - pos) & 3 of s, so pos 3 feeds bytes 1, 2, 3, 0 to tables 0 to 3,
	     * a one-byte rotation, while pos 0 keeps each byte in place.
	     */
	    private long mixWord(final long s, final int pos) {
	        return 
	                KeyExpansionTables.tables[0][byteAt(s,(0-pos) & 3)]
	                        ^ KeyExpansionTables.tables[1][byteAt(s,(1-pos) & 3)]
	                        ^ KeyExpansionTables.tables[2][byteAt(s,(2-pos) & 3)]
	                        ^ KeyExpansionTables.tables[3][byteAt(s,(3-pos) & 3)];
	    }
	    
	    
	    /**
	     * Copies only the first nb words; both arrays must hold at least that many.
	     */
	    private void copyWords(long[] out, long[] in)
	    {
	    	int nb=0;
	        switch (blockSize){
	        case 16:
	        	nb=4;
	        	break;
	        case 24:
	        	nb=6;
	        	break;
	        case 32:
	        	nb=8;
	        	break;	
	        }
	        
	        for (int i = 0; i < nb; i++)
	        {
	            out[i] = in[i];
	        }
	    }
	    
	    /**
	     * Each word is transformed alone: its four bytes index InvMixColumnTables tables 0 to 3
	     * and the results are XORed.
	     */
	    private void invMixWords(long[] out, long[] in)
	    {
	        // apply the InvMixColumns transformation through lookup tables
	    
	        long t = 0;
	        int nb=0;
	        switch (blockSize){
	        case 16:
	        	nb=4;
	        	break;
	        case 24:
	        	nb=6;
	        	break;
	        case 32:
	        	nb=8;
	        	break;	
	        }
	        
	        for (int i = 0; i < nb; i++)
	        {
	            t = in[i];
	            
	            out[i] = InvMixColumnTables.tables[0][byteAt(t,0)]
	            ^ InvMixColumnTables.tables[1][byteAt(t,1)]
	            ^ InvMixColumnTables.tables[2][byteAt(t,2)]
	            ^ InvMixColumnTables.tables[3][byteAt(t,3)];
	            
	     
	            

	        }
	        
	        
	    }
	    
	    
}
