CREATE TABLE IF NOT EXISTS asiakkaat (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    nimi TEXT NOT NULL,
    osoite TEXT NOT NULL,
    maanantaiKpl INTEGER NOT NULL DEFAULT 0,
    tiistaiKpl INTEGER NOT NULL DEFAULT 0,
    keskiviikkoKpl INTEGER NOT NULL DEFAULT 0,
    torstaiKpl INTEGER NOT NULL DEFAULT 0,
    perjantaiKpl INTEGER NOT NULL DEFAULT 0,
    salaatit INTEGER NOT NULL DEFAULT 0,
    pääruoat INTEGER NOT NULL DEFAULT 0,
    jälkiruoat INTEGER NOT NULL DEFAULT 0,
    erityisruokavalio TEXT,
    avainTieto TEXT,
    lisätiedot TEXT
);
CREATE TABLE IF NOT EXISTS kuljetukset (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    asiakasID INTEGER NOT NULL,
    nimi TEXT,
    kuljetusPäivämäärä DATE NOT NULL,
    kuljetusKierros INTEGER NOT NULL,
    salaatit INTEGER NOT NULL DEFAULT 0,
    pääruoat INTEGER NOT NULL DEFAULT 0,
    jälkiruoat INTEGER NOT NULL DEFAULT 0,
    ruokarajoite TEXT,
    osoite TEXT,
    avainTieto TEXT,
    lisätieto TEXT
);
CREATE TABLE IF NOT EXISTS kierrokset (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    kierrosNumero INTEGER NOT NULL,
    asiakasIDt TEXT NOT NULL
)