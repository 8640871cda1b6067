package com.nortevio.library.lifecycle;

public final class R {
	
	private R() {
		// Util class
	}
	
	public final static class string {
		
		private string() {
			// Util class
		}
		
		public final static int app_name = 2131428002;
	}

}
