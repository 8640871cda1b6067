/*
 * A process-wide singleton that hands out one lazily created ShareRepository, so every caller
 * shares the same cached value.
 */
package com.nortevio.tdapp.provider.cache;

public class RepositoryHolder {

    private static RepositoryHolder instance;
    private ShareRepository shareRepository;

    private RepositoryHolder(){

    }

    public static RepositoryHolder getInstance() {

        if (instance == null) {
            synchronized (RepositoryHolder.class) {
                if (instance == null) {
                    instance = new RepositoryHolder();
                }
            }
        }

        return instance;
    }

    public ShareRepository getShareRepository() {
        // Unlike instance, this is created without locking on the first call and reused
        // afterwards.
        if (shareRepository == null) {
            this.shareRepository = new ShareRepository();
        }
        return shareRepository;
    }



}
