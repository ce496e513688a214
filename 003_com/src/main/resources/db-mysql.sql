-- Schema for jdbc.database=mysql (db.properties)
CREATE TABLE IF NOT EXISTS htmlsignature (
  autoNo INT AUTO_INCREMENT PRIMARY KEY,
  documentId VARCHAR(128) NOT NULL,
  signatureId VARCHAR(128) NOT NULL,
  signature LONGTEXT
);
CREATE TABLE IF NOT EXISTS htmldocument (
  autoNo INT AUTO_INCREMENT PRIMARY KEY,
  documentId VARCHAR(128) NOT NULL,
  xybh VARCHAR(255), bmjh VARCHAR(255), jf VARCHAR(255), yf VARCHAR(255), hznr TEXT,
  qlzr VARCHAR(255), cpmc VARCHAR(255), dgsl VARCHAR(255), dgrq VARCHAR(255)
);
