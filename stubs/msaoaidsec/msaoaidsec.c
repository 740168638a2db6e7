/*
 * Stand-in for the MSA OAID SDK's native library (libmsaoaidsec.so).
 * MZImp only calls System.loadLibrary("msaoaidsec"); nothing in it is ever called,
 * so the library only has to exist and load.
 */
int msaoaidsec_stub_loaded = 1;
